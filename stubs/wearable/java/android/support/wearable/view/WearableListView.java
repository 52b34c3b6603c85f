package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the wearable support library's WearableListView (not served): a vertical list
 * whose tapped row goes to the click listener.
 */
public class WearableListView extends RecyclerView {

	public interface ClickListener {
		void onClick(ViewHolder viewHolder);

		void onTopEmptyRegionClick();
	}

	public abstract static class Adapter extends RecyclerView.Adapter<ViewHolder> {
		@Override
		public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

		@Override
		public abstract void onBindViewHolder(ViewHolder holder, int position);

		@Override
		public abstract int getItemCount();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public ViewHolder(View itemView) {
			super(itemView);
		}
	}

	private ClickListener mClickListener;

	public WearableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutManager(new LinearLayoutManager(context));
	}

	public void setClickListener(ClickListener listener) {
		mClickListener = listener;
	}

	@Override
	public void onChildAttachedToWindow(View child) {
		super.onChildAttachedToWindow(child);
		// Only onClick is ever called here; the wearable library's list also calls
		// onTopEmptyRegionClick when the top of the list is tapped and no row is there.
		child.setOnClickListener(v -> {
			if (mClickListener != null) mClickListener.onClick((ViewHolder) getChildViewHolder(v));
		});
	}
}
