/*
 * Binds a list of DeviceTable rows to list items, each showing the row's text in one TextView with
 * caller-set font and background colours and, once sized, a caller-set text size. A ViewHolder is
 * kept in each row's tag, so findViewById runs only when a row is first inflated.
 */
package ah.bluetooth;

import ah.ecocktail.R;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class DeviceListViewAdapter extends ArrayAdapter<DeviceTable> {

	private final Activity context;
	private final List<DeviceTable> list;
	private final int resource;
	/**
	 * Stays -1 until setSize stores a value, and getView applies the text size only after that.
	 */
	protected int height;
	protected float textsize;
	protected int coltab;
	protected int colfont;
	
	static class ViewHolder {
		protected TextView tvBTAddress;
		
	}

	public DeviceListViewAdapter(Activity context, int resource,
			List<DeviceTable> list) {
		// The superclass gets R.layout.device_name, but getView inflates the resource passed in
		// here.
		super(context, R.layout.device_name, list);
		this.context = context;
		this.list = list;
		this.resource = resource;
		this.height = -1;
		this.textsize = -1;
		this.coltab = 0;
		this.colfont = 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View rowView = view;
		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(resource, null);
			// configure view holder
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.tvBTAddress = (TextView) rowView.findViewById(R.id.TVBTAddress);
			rowView.setTag(viewHolder);
		}
		// fill data
		ViewHolder holder = (ViewHolder) rowView.getTag();
		DeviceTable d = list.get(position);
		holder.tvBTAddress.setText(d.getBTAddress());
		if (getHeight() != -1) {
			holder.tvBTAddress.setTextSize(getTextSize());
			holder.tvBTAddress.setBackgroundColor(Color.rgb(0,0,0));
		}
		// Colours are set on every call because a recycled view may still carry another row's
		// colours; both stay 0 until set.
		holder.tvBTAddress.setBackgroundColor(coltab);
		holder.tvBTAddress.setTextColor(colfont);
		return rowView;
	}
	
	/**
	 * Only the first call takes effect: once height is no longer -1, later sizes are ignored.
	 */
	public void setSize(int _height, float _textsize) {
		if (getHeight() == -1) {
			height = _height;
			textsize = _textsize;
		}
	}
	
	public int getHeight() {
		return height;	
	}
	
	public float getTextSize() {
		return textsize;	
	}

	public void setColTab(int _coltab) {
		coltab = _coltab;
	}

	public void setColFont(int _colfont) {
		colfont = _colfont;
	}

}
