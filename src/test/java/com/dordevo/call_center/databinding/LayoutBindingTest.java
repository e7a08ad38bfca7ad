/*
 * Inflates the app's view-binding layouts under Robolectric without starting any activity. The
 * first test checks that each generated binding finds its views, the second that the dialer
 * dialog's included keypad shows the expected labels, and the third that fragment_login carries
 * the tags its data-binding class looks up. All three tests share one inflater whose context wraps
 * the application in a Material Components theme.
 */
package com.dordevo.call_center.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.ysz.cmi.enterprise.R;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutBindingTest
{
    /**
     * Material widgets such as TextInputEditText need a Material Components theme to inflate, so
     * the bare application context is wrapped in one.
     */
    private final LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(
            RuntimeEnvironment.getApplication(),
            com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar));

    /**
     * Each layout inflates into a parent and its binding finds every view it binds (the confirm-run
     * activity's layout holds a nav host, which needs its activity).
     */
    @Test
    public void everyLayoutInflatesAndBinds()
    {
        FrameLayout parent = new FrameLayout(inflater.getContext());
        // Every layout attaches to the same parent because attachToParent is true, so after the
        // loop the parent must hold exactly one child per binding, six in all.
        List<Function<FrameLayout, ViewBinding>> bindings = Arrays.asList(
            p -> FragmentDevelopLogBinding.inflate(inflater, p, true),
            p -> FragmentConfirmRunScriptBinding.inflate(inflater, p, true),
            p -> LayoutDialerBinding.inflate(inflater, p, true),
            p -> LayoutDialerDialogBinding.inflate(inflater, p, true),
            p -> LayoutItemDevelopLogBinding.inflate(inflater, p, true),
            p -> LayoutItemLogBinding.inflate(inflater, p, true));
        for (Function<FrameLayout, ViewBinding> inflate : bindings) {
            ViewBinding binding = inflate.apply(parent);
            // With attachToParent true the binding's root is added under p, so the root's parent
            // being this FrameLayout shows the attach happened; a throw from any inflate fails the
            // test at once.
            assertSame(parent, binding.getRoot().getParent());
        }
        assertEquals(bindings.size(), parent.getChildCount());
    }

    /** The dialog's keypad comes from the included layout_dialer, one key per digit and symbol. */
    @Test
    public void dialerDialogHoldsTheKeypad()
    {
        // Inflated with no parent; includeDialer is the nested binding generated for the included
        // layout_dialer.
        LayoutDialerBinding keypad = LayoutDialerDialogBinding.inflate(inflater).includeDialer;
        // The array is in digit order, so keys[d] must read d; for example keys[7] is dialer7 and
        // its text must be "7".
        TextView[] keys = {keypad.dialer0, keypad.dialer1, keypad.dialer2, keypad.dialer3, keypad.dialer4,
                keypad.dialer5, keypad.dialer6, keypad.dialer7, keypad.dialer8, keypad.dialer9};
        for (int digit = 0; digit < keys.length; digit++) {
            assertEquals(String.valueOf(digit), keys[digit].getText().toString());
        }
        assertEquals("*", keypad.dialerAsterisk.getText().toString());
        assertEquals("#", keypad.dialerHashtag.getText().toString());
        assertEquals("+", keypad.dialerPlus.getText().toString());
        assertEquals("WXYZ", keypad.dialer9Letters.getText().toString());
        // DialerDialogFragmentTest taps the holders rather than the digit views, so each digit's
        // view must sit directly inside its holder, as checked here for 5.
        assertSame(keypad.dialer5Holder, keypad.dialer5.getParent());
    }

    /**
     * fragment_login carries the tags that FragmentLoginBindingImpl maps: the root's layout tag and
     * binding_1 to binding_3 on the account, the password and the version text.
     */
    @Test
    public void loginLayoutCarriesTheDataBindingTags()
    {
        // Inflated with the plain inflater rather than a binding class, so the tags are read as
        // the layout XML writes them.
        View root = inflater.inflate(R.layout.fragment_login, null, false);
        assertEquals("layout/fragment_login_0", root.getTag());
        assertSame(root.findViewById(R.id.textInputEditText_fragment_login_account), root.findViewWithTag("binding_1"));
        assertSame(root.findViewById(R.id.textInputEditText_fragment_login_password), root.findViewWithTag("binding_2"));
        assertSame(root.findViewById(R.id.textView_fragment_login_version), root.findViewWithTag("binding_3"));
        // Beyond finding the view, binding_1 must be the Material text field itself.
        assertTrue(root.findViewWithTag("binding_1") instanceof TextInputEditText);
    }
}
