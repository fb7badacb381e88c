/*
 * Creates system photo picker launchers for Compose, activities and fragments. Each one wraps
 * PickMultipleVisualMedia or PickVisualMedia and forwards the result to the caller's callback. The
 * Compat variants also convert the picked URIs into ScanEntity lists through
 * AGPhotoPicker.urisToScanEntities. As the activity result API requires, the register functions
 * must run before the activity or fragment is started. The launchers are then started with a
 * request such as AGPhotoPicker.createRequest.
 */
@file:JvmName("AGPhotoPickerKt")

package com.norbelia.total.image.picker

import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.fragment.app.Fragment
import com.norbelia.total.image.gallery.entity.ScanEntity

/**
 * Remembers a multi-select launcher across recompositions; maxItems caps how many items the user
 * may choose and defaults to nine.
 */
@Composable
fun rememberPhotoPickerLauncher(
    maxItems: Int = 9,
    onResult: (List<@JvmSuppressWildcards Uri>) -> Unit
): ManagedActivityResultLauncher<PickVisualMediaRequest, List<@JvmSuppressWildcards Uri>> {
    return rememberLauncherForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(maxItems)
    ) { uris ->
        onResult(uris)
    }
}

/**
 * Compose counterpart of registerForSinglePhotoPicker, delivering one URI or null.
 */
@Composable
fun rememberSinglePhotoPickerLauncher(
    onResult: (Uri?) -> Unit
): ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?> {
    return rememberLauncherForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri ->
        onResult(uri)
    }
}

fun ComponentActivity.registerForPhotoPicker(
    maxItems: Int = 9,
    onResult: (List<@JvmSuppressWildcards Uri>) -> Unit
): ActivityResultLauncher<PickVisualMediaRequest> {
    return this.registerForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(maxItems)
    ) { uris ->
        onResult(uris)
    }
}

fun Fragment.registerForPhotoPicker(
    maxItems: Int = 9,
    onResult: (List<@JvmSuppressWildcards Uri>) -> Unit
): ActivityResultLauncher<PickVisualMediaRequest> {
    return this.registerForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(maxItems)
    ) { uris ->
        onResult(uris)
    }
}

fun ComponentActivity.registerForPhotoPickerCompat(
    maxItems: Int = 9,
    onResult: (List<ScanEntity>) -> Unit
): ActivityResultLauncher<PickVisualMediaRequest> {
    return this.registerForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(maxItems)
    ) { uris ->
        if (uris.isEmpty()) {
            onResult(emptyList())
        } else {
            onResult(AGPhotoPicker.urisToScanEntities(this, uris))
        }
    }
}

fun Fragment.registerForPhotoPickerCompat(
    maxItems: Int = 9,
    onResult: (List<ScanEntity>) -> Unit
): ActivityResultLauncher<PickVisualMediaRequest> {
    return this.registerForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(maxItems)
    ) { uris ->
        val ctx = context ?: return@registerForActivityResult
        if (uris.isEmpty()) {
            onResult(emptyList())
        } else {
            onResult(AGPhotoPicker.urisToScanEntities(ctx, uris))
        }
    }
}

/**
 * Single-item launcher whose onResult gets null when nothing is chosen.
 */
fun ComponentActivity.registerForSinglePhotoPicker(
    onResult: (Uri?) -> Unit
): ActivityResultLauncher<PickVisualMediaRequest> {
    return this.registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri ->
        onResult(uri)
    }
}

fun Fragment.registerForSinglePhotoPicker(
    onResult: (Uri?) -> Unit
): ActivityResultLauncher<PickVisualMediaRequest> {
    return this.registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri ->
        onResult(uri)
    }
}
