/*
 * Shows the feedback list as Compose content inside the app theme, passing one shared view model
 * and a nav controller to the nav host along with three callbacks. The callbacks start the
 * new-feedback screen through a result launcher, preview an attached file, and delete an item
 * after the user confirms. A RESULT_OK return from the new-feedback screen refreshes the list.
 */
package com.norbelia.total.activity

import com.norbelia.total.activity.base.AGBaseActivity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.navigation.compose.rememberNavController
import com.norbelia.total.R
import com.norbelia.total.bean.FeedbackDto
import com.norbelia.total.bean.FeedbackFiles
import com.norbelia.total.compose.component.feedback.FeedBackListNavHost
import com.norbelia.total.dialog.AGDialogUtils
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.utils.AGPageUtils
import com.norbelia.total.utils.AGSettingPageUtils
import com.norbelia.total.viewmodel.AGFeedBackViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AGBaseActivity::class)
class AGFeedbackListActivity : Hilt_AGFeedbackListActivity() {

    /**
     * viewModels() scopes the view model to this activity, so it survives configuration changes
     * and the nav host and all callbacks share it.
     */
    val viewModel: AGFeedBackViewModel by viewModels()

    /**
     * Registered as a property initializer so registration happens before the activity starts;
     * results are passed to onFeedbackResult.
     */
    val addNewFeedBack: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            onFeedbackResult(result)
        }

    @Composable
    private fun themedContent() {
        AGThemeCompose {
            val navController = rememberNavController()

            FeedBackListNavHost(
                viewModel,
                navController,
                {
                    // Four empty strings, the default category text and false are passed for a
                    // blank new entry.
                    val intent: Intent = AGSettingPageUtils.feedBackIntent(
                        this@AGFeedbackListActivity,
                        "",
                        "",
                        "",
                        "",
                        getString(R.string.feedback_category_default),
                        false
                    )
                    addNewFeedBack.launch(intent)
                },
                { files: FeedbackFiles ->
                    if (files.isVideo == 1) {
                        AGPageUtils.previewVideo(this@AGFeedbackListActivity, files.qiniuKey)
                    } else {
                        AGPageUtils.previewImage(this@AGFeedbackListActivity, files.qiniuKey)
                    }
                },
                { dto: FeedbackDto ->
                    AGDialogUtils.showConfirmDelete(this@AGFeedbackListActivity) {
                        // The back stack is popped only in the completion callback passed to
                        // deleteFeedback.
                        viewModel.deleteFeedback(dto.id) {
                            navController.popBackStack()
                        }
                    }
                }
            )
        }
    }

    private fun onFeedbackResult(result: ActivityResult) {
        // A cancelled or any other result leaves the list as it was.
        if (result.resultCode == RESULT_OK) {
            viewModel.refreshFeedbackList()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ActionBar 隐藏
        supportActionBar?.hide()
        // After hiding the bar, the support action bar is also cleared.
        setSupportActionBar(null)
        setContent {
            themedContent()
        }
    }
}
