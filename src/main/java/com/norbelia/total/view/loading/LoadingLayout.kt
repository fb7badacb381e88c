/*
 * Wraps one content view in a frame that switches among content, loading, error and empty states,
 * keeping at most one cached child visible. Overlay layouts are inflated lazily on first show and
 * cached in a map keyed by layout resource id, next to the content view keyed by its view id;
 * show() records the state, fetches or inflates the view and hides every other cached view. The
 * content view comes either from the single XML child in onFinishInflate or from wrap(), which
 * swaps a view in its parent for a new LoadingLayout. A loading request that follows an error view
 * with a retry listener is deferred by 500 ms through a posted runnable, which every show method
 * and detaching cancel.
 */
package com.norbelia.total.view.loading

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.norbelia.total.R
import com.blankj.utilcode.util.LogUtils

class LoadingLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.llStyleLoadingLayout) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {

        /**
         * State codes stored in mCurrentStatus and passed to OnInflaterLayoutListener.onInflate as
         * type.
         */
        const val LAYOUT_TYPE_CONTENT = 0
        const val LAYOUT_TYPE_LOADING = 1
        const val LAYOUT_TYPE_ERROR = 2
        const val LAYOUT_TYPE_EMPTY = 3

        /**
         * 绑定一个View生成LoadingLayout
         *
         * @param targetView 目标View，必须要有父容器
         * @return A [LoadingLayout] if successful; null if could not be.
         */
        fun wrap(targetView: View?): LoadingLayout? {

            // The new layout takes the target's index and layout params in the parent, so siblings
            // keep their order; the target is then re-added inside it without those params and
            // registered as content. A target with no parent makes the ViewGroup cast throw.
            targetView?.let {
                val parent = it.parent as ViewGroup
                val lp = it.layoutParams
                val index = parent.indexOfChild(it)
                parent.removeView(it)

                val layout = LoadingLayout(it.context)
                parent.addView(layout, index, lp)
                layout.addView(it)
                layout.setContentView(it)
                return layout
            }

            // Reached only for a null target.
            LogUtils.e("content view can not be null")

            return null
        }
    }

    /**
     * -1 means not set; mContentId stays -1 until a content view is registered, which showContent
     * checks.
     */
    private var mEmptyResId = -1
    private var mLoadingResId = -1
    private var mErrorResId = -1
    private var mContentId = -1

    /**
     * 记录layout view的映射关系，便于通过layoutId找到View
     * Key是布局Id，Value是布局View
     */
    private val mLayouts = HashMap<Int, View>()

    private var mCurrentStatus = LAYOUT_TYPE_CONTENT

    private var mEmptyText: String? = null
    private var mErrorText: String? = null

    private var mEmptyDrawable: Drawable? = null
    private var mErrorDrawable: Drawable? = null

    // 视图更换的监听器
    private var mListener: OnInflaterLayoutListener? = null

    //错误布局点击重试的监听
    private var mErrorClickListener :OnErrorLayoutClickListener? = null

    //是否点击重试请求
    private var mIsErrorClickLoading: Boolean = false

    /**
     * Posted by showLoading after an error view was shown; shows the loading layout when it runs.
     */
    var mShowLoadingRunnable = Runnable { show(mLoadingResId, LAYOUT_TYPE_LOADING) }

    var mInflater: LayoutInflater = LayoutInflater.from(context)


    init {

        // Attributes resolve from XML, then the theme attribute llStyleLoadingLayout, then the
        // LoadingLayoutStyle style; missing layout ids fall back to the bundled loading, empty and
        // error layouts.
        val array = context.obtainStyledAttributes(attrs, R.styleable.LoadingLayout, defStyleAttr,R.style.LoadingLayoutStyle)

        mEmptyResId = array.getResourceId(R.styleable.LoadingLayout_llEmptyLayoutId, R.layout._loading_layout_empty)
        mLoadingResId = array.getResourceId(R.styleable.LoadingLayout_llLoadingLayoutId, R.layout._loading_layout_loading)
        mErrorResId = array.getResourceId(R.styleable.LoadingLayout_llErrorLayoutId, R.layout._loading_layout_error)

        mEmptyText = array.getString(R.styleable.LoadingLayout_llEmptyText)
        mEmptyDrawable = array.getDrawable(R.styleable.LoadingLayout_llEmptyImage)

        mErrorText = array.getString(R.styleable.LoadingLayout_llErrorText)
        mErrorDrawable = array.getDrawable(R.styleable.LoadingLayout_llErrorImage)

        array.recycle()
    }

    /**
     * Returns the cached view for layoutId or inflates it hidden, adds it as a child and caches
     * it, so each layout is inflated once until removed. The inflate listener fires only on that
     * first inflation.
     */
    private fun layout(layoutId: Int, type: Int): View {
        if (mLayouts.containsKey(layoutId)) {
            return mLayouts[layoutId]!!
        }

        val layout = mInflater.inflate(layoutId, this, false)
        layout.visibility = View.GONE
        this.addView(layout)

        mLayouts[layoutId] = layout

        // 特别处理 EmptyView 和 ErrorView 的情况
        if (isShowEmpty) {
            setEmptyText(mEmptyText)
            setEmptyDrawable(mEmptyDrawable)
        } else if (isShowError) {
            setErrorText(mErrorText)
            setErrorDrawable(mErrorDrawable)
        }

        mListener?.onInflate(layoutId, layout, type)

        return layout
    }

    private fun show(@LayoutRes layoutId: Int, type: Int) {
        mCurrentStatus = type

        this.visibility = View.VISIBLE

        val layout = layout(layoutId, type)

        /**
         * 添加点击重试事件监听
         */
        if (isShowError && mErrorClickListener !=null){
            mIsErrorClickLoading = true
            layout.setOnClickListener ({ mErrorClickListener!!.onClick(it)})
        }

        // The target is made visible first; hideAllView skips it and hides the rest.
        layout.visibility = View.VISIBLE
        hideAllView(layoutId)
    }

    /**
     * An id with no cached view, such as -1, hides every cached view.
     */
    private fun hideAllView(ignoreLayoutId: Int) {
        val ignoreView = mLayouts[ignoreLayoutId]
        for (view in mLayouts.values) {
            if (view != ignoreView) {
                view.visibility = View.GONE
            }
        }
    }

    private fun remove(layoutId: Int) {
        if (mLayouts.containsKey(layoutId)) {
            // Removes the cached view from both the map and the hierarchy, so the next show of
            // that state inflates afresh.
            removeView(mLayouts.remove(layoutId)!!)
        }
    }

    /**
     * Views without an id get a generated one so the content can be keyed in mLayouts like the
     * overlays.
     */
    private fun setContentView(view: View) {
        if (view.id == View.NO_ID) {
            view.id = View.generateViewId()
        }
        mContentId = view.id
        mLayouts[mContentId] = view
    }

    /**
     * 获取当前状态
     */
    val isShowEmpty: Boolean
        get() = mCurrentStatus == LAYOUT_TYPE_EMPTY

    val isShowLoading: Boolean
        get() = mCurrentStatus == LAYOUT_TYPE_LOADING


    val isShowContent: Boolean
        get() = mCurrentStatus == LAYOUT_TYPE_CONTENT

    val isShowError: Boolean
        get() = mCurrentStatus == LAYOUT_TYPE_ERROR


    fun setOnErrorLayoutClickListener(l: OnErrorLayoutClickListener?) :LoadingLayout{
        mErrorClickListener = l
        return this
    }

    fun setOnInflaterLayoutListener(l: OnInflaterLayoutListener?) : LoadingLayout{
        mListener = l
        return this
    }

    /**
     * error view 的操作
     */

    fun setErrorDrawable(errorDrawable: Drawable?) {
        mErrorDrawable = errorDrawable

        // A null drawable is stored but leaves the current image in place; the update reaches the
        // view only if the error layout is already inflated, otherwise layout() applies it on the
        // first showError.
        if (mErrorDrawable != null) {
            mLayouts[mErrorResId]?.let {
                val mTextView = it.findViewById<ImageView>(R.id.custom_ll_error_image)
                mTextView?.setImageDrawable(mErrorDrawable)
            }
        }

    }

    /**
     * Changing the id drops the old cached error view, taking it off screen at once even if it is
     * showing; the new layout is inflated on the next showError.
     */
    fun setErrorLayout(@LayoutRes errorId: Int): LoadingLayout {
        if (mErrorResId != errorId) {
            remove(mErrorResId)
            mErrorResId = errorId
        }
        return this
    }

    fun setErrorText(errorText: String?) {
        mErrorText = errorText
        // Null or empty text is stored but does not clear the text already in the view.
        if (!mErrorText.isNullOrEmpty()) {
            mLayouts[mErrorResId]?.let {
                val mTextView = it.findViewById<TextView>(R.id.custom_ll_error_text)
                mTextView?.text = mErrorText
            }
        }
    }

    /**
     * loading view 的操作
     */
    fun setLoadingLayout(@LayoutRes loadingId: Int): LoadingLayout {
        // Same replacement rule as setErrorLayout: the old loading view is removed now and the new
        // one inflated on the next show.
        if (mLoadingResId != loadingId) {
            remove(mLoadingResId)
            mLoadingResId = loadingId
        }
        return this
    }


    /**
     * empty view 的操作
     */

    fun setEmptyDrawable(emptyDrawable: Drawable?) {
        mEmptyDrawable = emptyDrawable

        // As with the error image, a null drawable keeps the current image, and an uninflated
        // empty view gets the stored one from layout().
        if (mEmptyDrawable != null) {
            mLayouts[mEmptyResId]?.let {
                val mImageView = it.findViewById<ImageView>(R.id.custom_ll_empty_image)
                mImageView?.setImageDrawable(emptyDrawable)
            }
        }
    }

    /**
     * Same replacement rule as setErrorLayout, applied to the empty view.
     */
    fun setEmptyLayout(@LayoutRes emptyId: Int): LoadingLayout {
        if (mEmptyResId != emptyId) {
            remove(mEmptyResId)
            mEmptyResId = emptyId
        }
        return this
    }


    fun setEmptyText(emptyText: String?) {
        mEmptyText = emptyText
        if (!mEmptyText.isNullOrEmpty()) {
            mLayouts[mEmptyResId]?.let {
                val mTextView = it.findViewById<TextView>(R.id.custom_ll_empty_text)
                mTextView?.text = mEmptyText
            }
        }
    }


    /**
     * 展示
     */

    fun showEmpty() {
        // Cancels any pending delayed loading so it cannot replace this state after it runs.
        removeCallbacks(mShowLoadingRunnable)
        show(mEmptyResId, LAYOUT_TYPE_EMPTY)
    }

    fun showError() {
        removeCallbacks(mShowLoadingRunnable)
        show(mErrorResId, LAYOUT_TYPE_ERROR)
    }


    fun showContent() {
        removeCallbacks(mShowLoadingRunnable)
        // With no content view registered, the content state hides the whole LoadingLayout and
        // every cached overlay.
        if (mContentId == -1) {
            mCurrentStatus = LAYOUT_TYPE_CONTENT
            visibility = View.GONE
            hideAllView(-1)
        } else {
            visibility = View.VISIBLE
            show(mContentId, LAYOUT_TYPE_CONTENT)
        }

    }

    fun showLoading() {
        removeCallbacks(mShowLoadingRunnable)

        //显示loading的时候移除之前的0.5秒loading的延迟
        if (mIsErrorClickLoading){
            mIsErrorClickLoading = false

            // 错误页点击重试后，延迟0.5秒再展示加载布局
            postDelayed(mShowLoadingRunnable,500)
        }else{
            show(mLoadingResId, LAYOUT_TYPE_LOADING)
        }

    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Only a single XML child becomes content; with more than one, none is registered and
        // mContentId stays -1.
        if (childCount == 0) {
            return
        }

        if (childCount <= 1) {
            val childView = getChildAt(0)
            setContentView(childView)
        } else {
            LogUtils.e("LoadingLayout 只能包含一个contentView")
        }

    }

    /**
     * 移除尚未执行的延迟加载任务
     */
    override fun onDetachedFromWindow() {
        // Cancels the pending delayed loading so it does not run after the view leaves the window.
        removeCallbacks(mShowLoadingRunnable)
        super.onDetachedFromWindow()
    }

    /**
     * 切换状态的监听器
     */
    interface OnInflaterLayoutListener {
        /**
         * @param layoutId 对应的布局ID
         * @param layout 代表 loading，error，empty 的view
         * @param type 代表哪种，具体查看[LAYOUT_TYPE_CONTENT]
         */
        fun onInflate(layoutId: Int, layout: View, type: Int)
    }

    /**
     * 点击重试的监听器
     */
    interface OnErrorLayoutClickListener{
        fun onClick(view :View)
    }
}
