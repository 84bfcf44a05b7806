/*
 * Shows a fixed list of four order choices in a RecyclerView and highlights the one whose value
 * matches the view mode held in the shared SortSettings singleton. populateItems fills the list
 * once from the constructor. onBindViewHolder reads SortSettings on every bind to pick each row's
 * text color, whether the check icon shows and whether that icon is flipped. A row click only acts
 * once a listener is set: it toggles the stored sort flag for that spec, tells the listener, then
 * rebinds every row so they reflect the new settings.
 */
package app.photo.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qq.qcloud.R;
import com.qq.qcloud.helper.OrderConstant;
import com.qq.qcloud.helper.OrderConstant.OrderSpec;

import app.settings.SortSettings;

import java.util.ArrayList;
import java.util.List;

public class OrderConfigAdapter extends RecyclerView.Adapter<OrderConfigAdapter.OrderViewHolder> {

	public static interface OrderSelectListener {
		void onOrderSelected(OrderSpec spec);
	}
	
	public class OrderViewHolder extends RecyclerView.ViewHolder {
		public TextView title;
		public ImageView check;

		public OrderViewHolder(View parent) {
			super(parent);
			title = (TextView) parent.findViewById(R.id.order_item_text);
			check = (ImageView) parent.findViewById(R.id.order_item_row);
		}
	}

	public Context context;
	public List<OrderSpec> items = new ArrayList<OrderSpec>();
	public OrderSelectListener listener;
	
	public OrderConfigAdapter(Context context) {
		this.context = context;
		populateItems();
	}
	
	/**
	 * Clears first, so calling it again yields the same four entries instead of appending
	 * duplicates.
	 */
	public void populateItems() {
		items.clear();
		items.add(new OrderSpec(3));
        items.add(new OrderSpec(4));
        items.add(new OrderSpec(5));
        items.add(new OrderSpec(6));
	}

	@Override
	public void onBindViewHolder(OrderViewHolder holder, int position) {
		final OrderSpec spec = items.get(position);
		
		String title = context.getString(OrderConstant.getOrderNameRes(spec.getValue()));
		holder.title.setText(title);
		
		// The mode is read on each bind rather than cached, so the notifyDataSetChanged after a
		// click picks up whatever SortSettings now holds.
		int currentViewMode = SortSettings.getInstance().getDefaultViewMode();
		if (currentViewMode == spec.getValue()) {
			holder.title.setTextColor(context.getResources().getColor(R.color.text_color_blue_new));
			holder.check.setVisibility(View.VISIBLE);
			
			// When the stored flag for the current mode is true, the same ic_order drawable is
			// shown turned by 180 degrees; otherwise the unrotated resource is used.
			if (SortSettings.getInstance().loadSortFlag(currentViewMode)) {
                Bitmap bp = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_order)).getBitmap();
                Matrix matrix = new Matrix();
                matrix.setRotate(180); // Rotate 180
                // createBitmap with a non-identity matrix builds a new bitmap, so the drawable's
                // own bitmap is not altered.
                bp = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(), bp.getHeight(), matrix, false);
                holder.check.setImageBitmap(bp);
            } else {
            	holder.check.setImageResource(R.drawable.ic_order);
            }
		} else {
			holder.title.setTextColor(context.getResources().getColor(R.color.black));
			holder.check.setVisibility(View.GONE);
		}
		
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, a click does nothing at all, not even toggling the sort
				// flag.
				if (listener != null){
					SortSettings.getInstance().toggleSort(spec.getValue());
					listener.onOrderSelected(spec);
					// Rebinds every row so each one reads SortSettings afresh after the toggle.
					notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_dialog_search_fragment_config, parent, false);
		return new OrderViewHolder(view);
	}

	public void setListener(OrderSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

}
