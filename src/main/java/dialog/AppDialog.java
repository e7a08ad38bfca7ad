/*
 * Plain Android Dialog subclass that only forwards its context to the base constructor.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;

public final class AppDialog extends Dialog
{
    public AppDialog(Context context)
    {
        super(context);
    }
}
