/*
 * Wraps a plain item View as a RecyclerView holder with no extra state.
 */
package com.norbelia.total.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class RVViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
