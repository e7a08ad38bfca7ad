/*
 * Click listener for share panel buttons: mode 0 passes the button config and clicked view to
 * DefaultSharePanel.onItemClick, and other modes pass them to
 * SharePanelAdapter.dispatchButtonClick.
 */
package com.dordevo.auto.util.ui;

import android.view.View;

public final class SharePanelButtonListener implements View.OnClickListener {
	
	public final int mode;
	public final SharePanelAdapter.AdapterButtonConfig config;
	
	public SharePanelButtonListener(SharePanelAdapter.AdapterButtonConfig config, int mode) {
		this.mode = mode;
		this.config = config;
	}
	
	@Override
	public final void onClick(View v) {
		switch (mode) {
			case 0: {
				DefaultSharePanel.onItemClick(config, v);
			} break;
			default: {
				SharePanelAdapter.dispatchButtonClick(config, v);
			} break;
		}
	}
	
}
