/*
 * Wraps a list refresh as a Runnable: run() calls notifyDataSetChanged on the adapter given to the
 * constructor, which must be non-null or run() throws NullPointerException.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.list;

public final class JsListAdapterRunnable implements Runnable {
	
	public final int mode;
	public final JsList.JsListAdapter adapter;
	
	public JsListAdapterRunnable(JsList.JsListAdapter adapter, int mode) {
		this.mode = mode;
		this.adapter = adapter;
	}
	
	@Override
	public final void run() {
		switch (mode) {
			case 0: {
				adapter.notifyDataSetChanged();
			} break;
			default: {
				adapter.notifyDataSetChanged();
			}
		}
	}
	
}
