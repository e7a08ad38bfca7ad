package com.dordevo.call_center;

/**
 * Ids of the variables that the app's layouts bind: fragment_login and fragment_main bind
 * viewModel, layout_sidebar binds vm.
 */
public class BR {
  public static final int _all = 0;

  public static final int viewModel = 1;

  public static final int vm = 2;
}
