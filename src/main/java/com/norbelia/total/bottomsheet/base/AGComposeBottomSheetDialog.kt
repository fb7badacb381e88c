/*
 * Hosts Compose UI inside a Material bottom-sheet dialog fragment, with subclasses supplying the
 * body through an overridable content lambda. onCreate sets the style, onCreateDialog configures
 * the window and installs a ComposeView that renders content inside the app theme, and onStart
 * forces the sheet fully expanded and, on large screens, narrows and centers it.
 */
package com.norbelia.total.bottomsheet.base

import android.app.Dialog
import android.graphics.PixelFormat
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.WindowCompat
import com.norbelia.total.R
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.utils.ScreenUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class AGComposeBottomSheetDialog : BottomSheetDialogFragment() {

    /**
     * Empty by default, so a dialog that does not override it shows a blank sheet.
     */
    open val content: @Composable () -> Unit = {}

    @Composable
    private fun composeThemedContent() {
        AGThemeCompose {
            content()
        }
    }

    private fun initView(rootView: ComposeView) {
        // Keeps the composition alive across view detaches and disposes of it only when the view
        // tree's lifecycle is destroyed.
        rootView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        rootView.setContent {
            composeThemedContent()
        }
    }

    private fun expandSheet(bottomSheetDialog: BottomSheetDialog, bottomSheet: View) {
        bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheet.requestLayout()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run here, before onCreateDialog builds the dialog, or the style would not apply.
        setStyle(STYLE_NORMAL, R.style.AGBottomSheetDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = super.onCreateDialog(savedInstanceState)
        bottomSheetDialog.window?.apply {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            WindowCompat.setDecorFitsSystemWindows(this, false)
            // 开启硬件加速
            addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
            // 半透明窗口格式
            setFormat(PixelFormat.TRANSLUCENT)
        }
        val rootView = ComposeView(requireContext())
        bottomSheetDialog.setContentView(rootView)
        initView(rootView)
        return bottomSheetDialog
    }

    override fun onStart() {
        super.onStart()
        val sheetDialog = dialog as? BottomSheetDialog ?: return
        val ctx  = context ?: return

        sheetDialog.behavior.apply {
            // Expanded together with skipCollapsed means a downward drag hides the sheet instead
            // of stopping at a peek height.
            state          = BottomSheetBehavior.STATE_EXPANDED
            skipCollapsed  = true
            isFitToContents = true
        }

        // The expand step is repeated in a posted runnable, so it runs again later on the main
        // thread.
        sheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let { sheet ->
            sheet.post { expandSheet(sheetDialog, sheet) }
            if (ScreenUtil.isLargeScreen(ctx)) {
                sheet.layoutParams.let { lp ->
                    val max = ScreenUtil.getScreenWidth(ctx) - ScreenUtil.dp2px(ctx, 48)
                    lp.width = minOf(ScreenUtil.dp2px(ctx, 500), max)
                    (lp as? CoordinatorLayout.LayoutParams)?.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    sheet.layoutParams = lp
                }
            }
        }
    }

}
