/*
 * Shows a list dialog of operation labels picked from a fixed table, with an optional title, and
 * reports the tapped row to a listener before closing. The rows come from two static lists shared
 * by every instance: Builder.build clears them, select adds a position and its label, and the
 * adapter reads them back. Builder settings travel through the fragment's arguments Bundle, so
 * onCreateView rebuilds a Builder from them rather than keeping the original object.
 */
package operation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import ui.dialog.BaseDialogFragment;

import java.util.ArrayList;

public class OperationDialogFragment extends BaseDialogFragment {

	public interface OnOperationSelectListener {
		void onSelected(int index);
	}
	
    /**
     * Static, so every instance reads the same selections; the two lists stay index-aligned
     * because select always adds to both together.
     */
    public static final ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
    public static  final ArrayList<String> selectedLabels = new ArrayList<String>();
    
    /**
     * Resolved from the application's resources when the class is first loaded, so the application
     * instance must exist by then. select indexes this five-entry table, and positions outside 0
     * to 4 throw.
     */
    public static final String[] labels=new String[]{
	    VelneliaApplication.getInstance().getString(R.string.action_rename),
	    VelneliaApplication.getInstance().getString(R.string.share),
	    VelneliaApplication.getInstance().getString(R.string.delete),
	    VelneliaApplication.getInstance().getString(R.string.remove),
	    VelneliaApplication.getInstance().getString(R.string.view_save_to_disk_title)
	    
	};
    
    public OnOperationSelectListener listener;
    
    public static ArrayList getSelectedPositions() {
    	return selectedPositions;
    }

    public static ArrayList  getSelectedLabels() {
    	return selectedLabels;
    }
    
    /**
     * Duplicates are kept, so selecting the same position twice shows its label in two rows.
     */
    public void select(int position) {		
    	selectedPositions.add(position);
    	selectedLabels.add(labels[position]);
	}
    
    public static class Builder {

		public String title = null;
		public int contentLayout = -1;
		public int titleGravity = Gravity.CENTER_HORIZONTAL;
		public boolean cancelable = true;
		public int extra = Gravity.LEFT;

		public static Builder newBuilder()	{
			return new Builder();
		}
		public OperationDialogFragment build() {
			OperationDialogFragment fragment = newInstance(this); 
			resetSelections(fragment);
			return fragment;
		}

		public Builder readFrom(Bundle args)	{
			CharSequence title = args.getCharSequence("title");
			if (title != null) {
				this.title = title.toString();
			}
			titleGravity = args.getInt("title_gravity", Gravity.CENTER_HORIZONTAL);
			contentLayout = args.getInt("content_layout", -1);		
			// A missing key reads as false, unlike the Builder default of true; toBundle always
			// writes it, so the value survives a round trip.
			cancelable = args.getBoolean("dialog_cancelable");
			return this;
		}

		public boolean isCancelable()	{
			return cancelable;
		}

		public String getTitle() {
			return title;
		}

		public int getTitleGravity() {
			return titleGravity;
		}

		public boolean hasTitle() {
			return title !=  null;
		}

		public Bundle toBundle() {
			Bundle args = new Bundle();
			args.putCharSequence("title", title);
			args.putInt("title_gravity", titleGravity);
			args.putInt("content_layout", contentLayout);	
			args.putBoolean("dialog_cancelable", cancelable);
			return args;
		}
	}
	/**
	 * With a null builder no arguments are set.
	 */
	public static OperationDialogFragment newInstance(Builder builder) {
		OperationDialogFragment fragment = new OperationDialogFragment();
		if (builder != null)	{
			fragment.setArguments(builder.toBundle());
		}
		return fragment;
	}

	
	public Builder builder = null;
	public ListView listView = null;


	public static void resetSelections(
			OperationDialogFragment fragment) {
		fragment.clearSelections();
	}
	


	public final void clearSelections() {
		selectedPositions.clear();
		selectedLabels.clear();
	}

	public class LabelAdapter extends BaseAdapter  {

		public LayoutInflater inflater = null;
		public LabelAdapter(Context context) {
			super();
			this.context = context;
		}
		public class ViewHolder {
			 public TextView textView;
		}
		public Context context;
		
		@Override
		public int getCount() {
			// The row count follows the static selections whenever the list asks, not a snapshot
			// taken when the adapter was made.
			return OperationDialogFragment.getSelectedPositions().size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// This fresh holder is replaced by the tagged one when a recycled row arrives, so only
			// newly inflated rows keep it.
			ViewHolder holder = new ViewHolder();
			if (convertView == null ) {
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.fragment_dialog_operation_item, null);
				holder.textView = (TextView)convertView.findViewById(R.id.opeartion_list_text);
				convertView.setTag(holder);
			
			} else {
				 holder = (ViewHolder)convertView.getTag();
			}
				
			holder.textView.setText((CharSequence) getSelectedLabels().get(position));
			holder.textView.setTextColor(Color.parseColor("#000000"));

			return convertView;
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) 
	{
		
		builder = Builder.newBuilder().readFrom(getArguments());
		
		final View layout = inflater.inflate(
                 R.layout.fragment_dialog_operation,container,false);
		TextView titleView = (TextView) layout
				.findViewById(R.id.dlg_title);

		
		
		listView = (ListView) layout.findViewById(R.id.opeartion_list);
		listView.setAdapter(new LabelAdapter(getActivity()));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is the row index in the selected list, not an index into labels: after
				// select(2) and select(4), tapping the second row reports 1.
				if (listener != null) {
					listener.onSelected(position);
				}
				dismiss();
			}
		});
		// Without a title, the title view and divider keep whatever visibility the layout gives
		// them.
		if (builder.hasTitle()) {
			titleView.setText(builder.getTitle());
			titleView.setGravity(builder.getTitleGravity());
			titleView.setVisibility(View.VISIBLE);
			layout.findViewById(R.id.dlg_tilte_divider).setVisibility(View.VISIBLE);
		}

		setupDialogWindow(builder.isCancelable());
		return layout;
	}

	public final void setupDialogWindow(boolean cancelable) {
		getDialog().getWindow()
				.setBackgroundDrawable(new ColorDrawable(0));
		// One flag governs both outside taps and the back key.
		getDialog().setCanceledOnTouchOutside(cancelable);
		getDialog().setCancelable(cancelable);
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
	}


	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume and replaces the WRAP_CONTENT by MATCH_PARENT size set in
		// onCreateView with a fixed 480-pixel width and a height that wraps the content.
		getDialog().getWindow().setLayout(480,
				ViewGroup.LayoutParams.WRAP_CONTENT);

	}
	
	public static OperationDialogFragment.OnOperationSelectListener getListener(OperationDialogFragment dialog) {
		return dialog.listener;
	}
	public void setListener(OnOperationSelectListener listener) {
		this.listener = listener;
	} 

}
