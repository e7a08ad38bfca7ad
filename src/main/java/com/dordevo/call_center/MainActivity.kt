package com.dordevo.call_center

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import app.startup.LoadingViewModel
import com.dordevo.call_center.databinding.ActivityMainBinding
import com.dordevo.call_center.fragment.base.ActivityLoadingDialogObserver
import mh.awesome.permission.PermissionRequester

/**
 * The launcher activity: hosts the navigation graph (launch, login, main and their dialogs and
 * screens) and shows the loading dialog that the screens ask for.
 */
class MainActivity : AppCompatActivity() {
    val permissionRequester: PermissionRequester = PermissionRequester.createRequester(this)

    private val loadingViewModel: LoadingViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ActivityMainBinding.inflate(layoutInflater).root)
        loadingViewModel.loadingState.observe(this, ActivityLoadingDialogObserver(this))
    }
}
