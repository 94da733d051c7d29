/*
 * Base for the app's activities. It applies the saved locale to every context it gets, draws
 * content behind the system bars, ends the whole process when Config.isCompatible fails, and sets
 * the title from the manifest label. Both the system back press and the toolbar home button go to
 * didBackPressed, which does nothing here, so leaving the screen is left to subclasses.
 */
package com.bratenia.backgrounds.ui.activities

import android.annotation.TargetApi
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import com.bratenia.backgrounds.utils.encryption.Config
import com.bratenia.backgrounds.utils.languages.LocaleManager
import helpers.ExitHelper
import kotlin.system.exitProcess

open class BaseCompatActivity : AppCompatActivity() {

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun setWindowFlag(on: Boolean) {
        val layoutParams = window.attributes
        // Sets or clears this one bit and keeps all other flags. Example: flags 0 become
        // FLAG_TRANSLUCENT_STATUS when on, and only that bit is removed when off.
        if (on) {
            layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        } else {
            layoutParams.flags = layoutParams.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS.inv()
        }
        window.attributes = layoutParams
    }

    private fun setupWindow() {
        // Before Android M the status bar is made translucent. From M on that flag is cleared
        // instead and the decor no longer fits system windows, so layouts must handle the insets
        // themselves.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setWindowFlag(true)
        }
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setWindowFlag(false)
            WindowCompat.setDecorFitsSystemWindows(window, false)
        }
    }

    open fun didBackPressed() {

    }

    val self: AppCompatActivity
        get() = this

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(LocaleManager(newBase).setLocale())
    }

    /**
     * super is not called, so back no longer finishes the activity unless didBackPressed does so.
     */
    override fun onBackPressed() {
        didBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LocaleManager(this).setLocale()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            WindowCompat.setDecorFitsSystemWindows(window, false)
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        setupWindow()
        if (!Config.isCompatible(this)) {
            ExitHelper.report(self)
            finish()
            // Ends the process right after the report, so the label lookup below never runs on an
            // incompatible device.
            exitProcess(0)
        }
        try {
            val info = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA)
            val label = info.labelRes
            // labelRes is 0 when the activity declares no label of its own, and the title is then
            // left as it is.
            if (label != 0) {
                setTitle(label)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            didBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
