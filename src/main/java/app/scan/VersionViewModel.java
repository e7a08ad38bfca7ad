package app.scan;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class VersionViewModel extends AppViewModel
{
    public final String versionName = "当前版本v2.1.2";

    /**
     * Both fields of the initial state are null.
     */
    public final MutableStateFlow<LoginPageState> mutableState = StateFlowKt.MutableStateFlow(new LoginPageState(null, null));

    /**
     * A read-only view, so outside code cannot change the state.
     */
    public final StateFlow<LoginPageState> state = FlowKt.asStateFlow(mutableState);

    /**
     * The names the login binding and the input watchers use for the same two flows.
     */
    public final StateFlow<LoginPageState> uiState = state;
    public final MutableStateFlow<LoginPageState> loginState = mutableState;
}
