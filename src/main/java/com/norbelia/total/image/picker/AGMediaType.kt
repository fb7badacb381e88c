/*
 * Lets callers choose which media kinds the system picker offers without using the androidx types
 * directly; toVisualMediaType maps each constant onto the matching PickVisualMedia type.
 */
package com.norbelia.total.image.picker

import androidx.activity.result.contract.ActivityResultContracts

enum class AGMediaType {
    ImageOnly,
    VideoOnly,
    ImageAndVideo;

    fun toVisualMediaType(): ActivityResultContracts.PickVisualMedia.VisualMediaType = when (this) {
        ImageOnly -> ActivityResultContracts.PickVisualMedia.ImageOnly
        VideoOnly -> ActivityResultContracts.PickVisualMedia.VideoOnly
        ImageAndVideo -> ActivityResultContracts.PickVisualMedia.ImageAndVideo
    }
}
