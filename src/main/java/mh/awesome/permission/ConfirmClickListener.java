/*
 * Turns a dialog confirm click into one callback call whose value depends on kind and flag; the
 * dialog and button arguments are not read.
 */
package mh.awesome.permission;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function1;

// Answers a confirm click with the code the default builder (kind 0) or the dialog manager gives.
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Function1 callback;
    public final boolean flag;

    /**
     * Takes kind last, unlike the field order, so callers must pass callback, flag, kind.
     */
    public ConfirmClickListener(Function1 callback, boolean flag, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.flag = flag;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int kind = this.kind;
        boolean flag = this.flag;
        Function1 callback = this.callback;
        switch(kind) {
            case 0:
                // For example, flag true sends 1 and flag false sends 2.
                callback.invoke(flag ? 1 : 2);
                return;
            default:
                callback.invoke(flag ? DialogManager.JUMP_TO_SETTING : DialogManager.RE_REQUEST);
                return;
        }
    }
}
