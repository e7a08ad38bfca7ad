/*
 * Maps an integer kind, fixed at construction, to the tail strategy returned for a finished script
 * task, and invoke never reads the task or result it is given.
 */
package mh.awesome.melody.ext.task.interceptor;

import com.dordevo.auto.model.ScriptResult;
import com.dordevo.auto.model.ScriptTask;

import mh.awesome.melody.ext.internal.task.strategy.StopQueueStrategy;
import mh.awesome.melody.ext.internal.task.strategy.TaskStateStrategy;
import mh.awesome.melody.ext.internal.task.strategy.TaskTailStrategy;
import mh.awesome.melody.ext.task.data.TaskQueueFlag;

// Selects which tail strategy of the interceptor to build, by kind.
public final class TaskTailStrategyGenerator implements TaskTailStrategyInterceptor.Generator {
    /**
     * Read on every invoke call: 0, 1 and 2 select fixed cases, and any other value, negatives
     * included, falls to the default branch.
     */
    public final int kind;

    public TaskTailStrategyGenerator(int kind) {
        this.kind = kind;
    }

    @Override
    public final TaskTailStrategy invoke(ScriptTask scriptTask, ScriptResult scriptResult) {
        switch (kind) {
            case 0: {
                // Cases 0 and 1 return shared INSTANCE objects rather than building new ones.
                return TaskStateStrategy.Default.INSTANCE;
            }

            case 1: {
                return TaskStateStrategy.ForceComplete.INSTANCE;
            }

            case 2: {
                // Builds a new retry on each call, with phases chained as Initial, then Blocked
                // for 10 * 1_000L = 10000, then Ready.
                return new TaskStateStrategy.Retry(new ScriptTask.Phase.Initial()
                        .next(new ScriptTask.Phase.Blocked(10 * 1_000L, false))
                        .next(new ScriptTask.Phase.Ready()));
            }

            default: {
                // A retry built without phases, joined by plus with a strategy that stops the
                // queue under FLAG_MISSING_PERMISSION.
                return new TaskStateStrategy.Retry().plus(new StopQueueStrategy(TaskQueueFlag.FLAG_MISSING_PERMISSION));
            }
        }
    }
}
