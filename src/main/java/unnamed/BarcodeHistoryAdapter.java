/*
 * Shows scanned barcodes as a paged RecyclerView list. onCreateViewHolder inflates one row layout,
 * and onBindViewHolder casts the holder and hands it to bindItem, which looks up the page item and
 * tells the holder whether it is the last row. The inner BarcodeViewHolder fills every view of the
 * row and reaches the adapter's shared date formatter and click listener through the two static
 * accessors. BarcodeDiffCallback lets the paging adapter match rows by id and rebind only those
 * whose contents differ.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.norbelia.scanner.barcode.model.Barcode;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Objects;

/**
 * 条形码历史记录适配器
 * <p>
 * 用于呈现条形码的分页列表
 */
public final class BarcodeHistoryAdapter extends PagedListAdapter {

   /**
    * Called with the tapped row's barcode; the constructor rejects null, so it is always set.
    */
   private final BarcodeHistoryAdapter.OnBarcodeClickListener clickListener;
   /**
    * One formatter serves all rows: day first, then month and four-digit year, then 24-hour time,
    * using a fixed English locale rather than the device default.
    */
   private final SimpleDateFormat dateFormat;

   /**
    * 构造函数
    *
    * @param clickListener 条形码点击监听器
    */
   public BarcodeHistoryAdapter(OnBarcodeClickListener clickListener) {
      // The shared diff callback is handed to PagedListAdapter, which uses it to compare old and
      // new pages.
      super(BarcodeHistoryAdapter.BarcodeDiffCallback.INSTANCE);
      if (clickListener == null) {
         throw new NullPointerException("clickListener is marked non-null but is null");
      } else {
         this.clickListener = clickListener;
         this.dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.ENGLISH);
      }
   }

   /**
    * Static accessors let the inner holder reach this adapter's private fields.
    */
   public static final SimpleDateFormat getDateFormat(BarcodeHistoryAdapter adapter) {
      return adapter.dateFormat;
   }

   public static final OnBarcodeClickListener getClickListener(BarcodeHistoryAdapter adapter) {
      return adapter.clickListener;
   }

   public void bindItem(BarcodeHistoryAdapter.BarcodeViewHolder holder, int position) {
         if (holder == null) {
            throw new NullPointerException("holder is marked non-null but is null");
         } else {

            // getItem returns null for a placeholder row whose page is not loaded yet; such a
            // holder is not bound, so it keeps whatever it last showed.
            Barcode item = (Barcode) this.getItem(position);
            if (item != null) {
               // isLast is true only at the final position; for example, with 10 items only
               // position 9 hides its separator.
               holder.bind(item, position == this.getItemCount() - 1);
            }

         }
      }

      @NonNull
      @Override
      public BarcodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
         if (parent == null) {
            throw new NullPointerException("parent is marked non-null but is null");
         } else {
            // attachToRoot is false because RecyclerView adds the row itself; parent is passed
            // only so the layout gets its params.
            return new BarcodeViewHolder(Objects.requireNonNull(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.ITEM_BARCODE, parent, false)));
         }
      }

      @Override
      public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
         // The cast holds because onCreateViewHolder only creates BarcodeViewHolder.
         this.bindItem((BarcodeViewHolder) holder, position);
      }

      /**
       * 条形码点击监听器
       * <p>
       */
      public interface OnBarcodeClickListener {

         /**
          * 当点击项目时调用
          *
          * @param barcode 条形码
          */
         public void onBarcodeClick(Barcode barcode);
      }

   /**
    * Non-static so its bind methods can read the enclosing adapter's formatter and listener.
    */
   public final class BarcodeViewHolder extends RecyclerView.ViewHolder {

      /**
       * 从元素绑定点击监听器
       *
       * @param barcode 条形码
       */
      private final void bindClickListener(final Barcode barcode) {
         View view = this.itemView;
         final BarcodeHistoryAdapter source = BarcodeHistoryAdapter.this;
         // The listener is reset on every bind, so a recycled row reports the barcode it shows
         // now; it captures the Barcode object, not the position.
         view.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    public final void onClick(View v) {
                       BarcodeHistoryAdapter.getClickListener(source).onBarcodeClick(barcode);
                    }
                 }
         ));
      }

      /**
       * 从元素绑定日期
       *
       * @param barcode 条形码
       */
      private final void bindDate(Barcode barcode) {
         ((TextView) this.itemView.findViewById(ViewIds.DATE_TEXT_VIEW)).setText(BarcodeHistoryAdapter.getDateFormat(BarcodeHistoryAdapter.this).format(barcode.getDate()));
      }

      /**
       * 从元素绑定条形码格式名称
       *
       * @param barcode 条形码
       */
      private final void bindFormat(Barcode barcode) {
         ((TextView) this.itemView.findViewById(ViewIds.FORMAT_TEXT_VIEW)).setText(BarcodeFormatUtils.formatName(barcode.getFormat()));
      }

      /**
       * 从元素绑定图标
       *
       * @param barcode 条形码
       */
      private final void bindIcon(Barcode barcode) {
         Integer schemaIcon = BarcodeSchemaIcons.schemaIcon(barcode.getSchema());
         // A schema-specific icon wins; the format's icon applies only when schemaIcon returns
         // null.
         int iconId = schemaIcon != null ? (Integer) schemaIcon : BarcodeFormatUtils.formatIcon(barcode.getFormat());
         Context context = this.itemView.getContext();
         Drawable icon = AppCompatResources.getDrawable(context, iconId);
         ((ImageView) this.itemView.findViewById(ViewIds.ICON_IMAGE_VIEW)).setImageDrawable(icon);
      }

      /**
       * 从元素绑定底色
       *
       * @param barcode 条形码
       */
      private final void bindColor(Barcode barcode) {
         int colorId = BarcodeFormatUtils.formatColor(barcode.getFormat());
         int color = this.itemView.getContext().getResources().getColor(colorId);
         // mutate() gives this row its own drawable state, so setting the color does not recolor
         // other rows sharing the same background; the cast requires the background to be a
         // GradientDrawable.
         Drawable background = ((FrameLayout) this.itemView.findViewById(ViewIds.BACKGROUND_LAYOUT)).getBackground().mutate();
         ((GradientDrawable) background).setColor(color);
      }

      /**
       * 从元素绑定收藏夹
       *
       * @param barcode 条形码
       */
      private final void bindFavorite(Barcode barcode) {
         View favoriteView = this.itemView.findViewById(ViewIds.FAVORITE_VIEW);

         // 0 and 8 are View.VISIBLE and View.GONE: unlike the separator, a non-favorite hides the
         // marker and frees its space.
         favoriteView.setVisibility(barcode.isFavorite() ? 0 : 8);
      }

      /**
       * 从元素绑定分隔符
       *
       * @param isLast 是否为列表最后一项
       */
      private final void bindSeparator(boolean isLast) {
         View separatorView = this.itemView.findViewById(ViewIds.SEPARATOR_VIEW);

         // INVISIBLE hides the last row's separator but keeps its space, so every row stays the
         // same height.
         separatorView.setVisibility(isLast ? View.INVISIBLE : View.VISIBLE);
      }

      /**
       * 从元素绑定名称
       *
       * @param barcode 条形码
       */
      private final void bindName(Barcode barcode) {
         TextView name = (TextView) this.itemView.findViewById(ViewIds.NAME_TEXT_VIEW);
         CharSequence text = barcode.getName();
         // Unnamed barcodes, such as those just built by BarcodeParser with a null name, show
         // their formatted text instead.
         if (text == null) {
            text = barcode.getFormattedText();
         }

         name.setText(text);
      }

      /**
       * 绑定项目
       *
       * @param barcode 条形码
       * @param isLast  是否为列表最后一项
       */
      public final void bind(Barcode barcode, boolean isLast) {
         // Each bind refreshes every view it touches, so nothing from a previously shown barcode
         // survives recycling.
         if (barcode == null) {
            throw new NullPointerException("barcode is marked non-null but is null");
         } else {
            this.bindDate(barcode);
            this.bindFormat(barcode);
            this.bindName(barcode);
            this.bindIcon(barcode);
            this.bindColor(barcode);
            this.bindFavorite(barcode);
            this.bindSeparator(isLast);
            this.bindClickListener(barcode);
         }
      }

      public BarcodeViewHolder(View itemView) {
         super((View) Objects.requireNonNull(itemView));
      }
   }

   private static final class BarcodeDiffCallback extends DiffUtil.ItemCallback {

      /**
       * Stateless, so one shared instance serves every adapter.
       */
      public static final BarcodeHistoryAdapter.BarcodeDiffCallback INSTANCE = new BarcodeHistoryAdapter.BarcodeDiffCallback();

      private BarcodeDiffCallback() {
      }

      public boolean areContentsTheSame(Barcode oldItem, Barcode newItem) {
         if (oldItem == null) {
            throw new NullPointerException("oldItem is marked non-null but is null");
         } else if (newItem == null) {
            throw new NullPointerException("newItem is marked non-null but is null");
         } else {
            // Contents compare the two whole Barcode objects rather than single fields; a
            // difference makes the paging adapter rebind that row.
            return KotlinIntrinsics.areEqual(oldItem, newItem);
         }
      }

      @Override
      public boolean areContentsTheSame(Object oldItem, Object newItem) {
         // Bridge from the untyped DiffUtil signature; a non-Barcode item would fail the cast.
         return areContentsTheSame((Barcode) oldItem, (Barcode) newItem);
      }

      @Override
      public boolean areItemsTheSame(Object oldItem, Object newItem) {
         return areItemsTheSame((Barcode) oldItem, (Barcode) newItem);
      }

      public boolean areItemsTheSame(Barcode oldItem, Barcode newItem) {
         if (oldItem == null) {
            throw new NullPointerException("oldItem is marked non-null but is null");
         } else if (newItem == null) {
            throw new NullPointerException("newItem is marked non-null but is null");
         } else {
            // Rows count as the same item when their ids match, even if other fields changed;
            // areContentsTheSame then decides whether to rebind.
            return oldItem.getId() == newItem.getId();
         }
      }
   }


}
