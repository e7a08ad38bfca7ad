package mh.awesome.permission;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function1;

// Forwards a dialog click to the default builder (kind 0) or the dialog manager.
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Function1 callback;
    public final boolean flag;

    /**
     * Arguments come in callback, flag, kind order, unlike ButtonClickListener, which takes kind
     * first.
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
                DefaultDialogBuilder.onPositiveClick(callback, flag, dialog, which);
                return;
            // Any nonzero kind, negative included, goes to the dialog manager with the same
            // arguments.
            default:
                DialogManager.onPositiveClick(callback, flag, dialog, which);
                return;
        }
    }
}
