/*
 * Empty view-model subclass of BaseViewModel that adds no state or behaviour.
 */
package app.scan;

public class AppViewModel extends BaseViewModel
{
}
