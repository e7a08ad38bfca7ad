/*
 * Integer ids the data binding mapper assigns to bindable variable names.
 */
package mh.awesome.ui.permission;

public class BR {
  public static final int _all = 0;

  public static final int viewModel = 1;

  public static final int vm = 2;
}
