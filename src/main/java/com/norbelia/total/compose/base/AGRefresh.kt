/*
 * Shows a centered retry prompt, a refresh image above a retry label, and calls onClick when that
 * prompt is tapped. AGRefreshFull is the same prompt with fillMaxSize appended to the caller's
 * modifier, so it fills its parent.
 */
package com.norbelia.total.compose.base

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.norbelia.total.R
import com.norbelia.total.compose.ext.noneIndicationClickable

@Composable
fun AGRefreshFull(onClick : ()->Unit, modifier: Modifier = Modifier){
    // fillMaxSize is chained after the caller's modifier, so any size rules the caller set come
    // first.
    AGRefresh(onClick = onClick, modifier = modifier.fillMaxSize())
}


@Composable
fun AGRefresh(onClick : ()->Unit, modifier: Modifier = Modifier){
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ){
        // Only the Column is clickable, not the Box, so taps on the empty space around the prompt
        // do nothing.
        Column(
            modifier = Modifier.noneIndicationClickable(onClick = onClick ),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ){
            // Screen readers announce the no_more_data string for this image.
            Image(
                painter = painterResource(R.drawable.refresh),
                contentDescription = stringResource(R.string.no_more_data),
                modifier = Modifier.width(120.dp)
            )
            // Keeps a 10 dp gap between the image and the label.
            Spacer(modifier = Modifier.size(10.dp))
            Text(
                text = stringResource(R.string.retry),
                fontSize = 18.sp
            )
        }
    }
}
