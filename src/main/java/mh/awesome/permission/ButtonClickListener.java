package mh.awesome.permission;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function1;

// Forwards a dialog click to the default builder (kind 0) or the dialog manager.
public final class ButtonClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Function1 callback;

    /**
     * Kind comes first here, the reverse of ConfirmClickListener's argument order.
     */
    public ButtonClickListener(int kind, Function1 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int kind = this.kind;
        Function1 callback = this.callback;
        switch(kind) {
            case 0:
                DefaultDialogBuilder.onNegativeClick(callback, dialog, which);
                return;
            // Every nonzero kind reaches the dialog manager's negative handler; no flag is passed
            // on this path.
            default:
                DialogManager.onNegativeClick(callback, dialog, which);
                return;
        }
    }
}
