/*
 * Empty subclass of the AndroidX ViewModel that gives the app's view models a shared base.
 */
package app.scan;

import androidx.lifecycle.ViewModel;

public class BaseViewModel extends ViewModel
{
}
