/*
 * Small working replacement of the StickyGridHeaders library for this app, written from its
 * callers: a GridView that shows each section header of a StickyGridHeadersBaseAdapter as a full
 * row. The adapter is wrapped so that each header takes a row of its own (the header drawn across
 * the row, followed by empty cells) and each section ends with empty cells completing its last
 * row. Item clicks report the wrapped adapter's position and id.
 */
package com.tonicartos.widget.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Headers here scroll away with their rows. The StickyGridHeaders library by default also pins the
 * current section's header at the top of the grid.
 */
public class StickyGridHeadersGridView extends GridView {

	private HeadersAdapter headersAdapter = null;

	public StickyGridHeadersGridView(Context context) {
		super(context);
		setClipChildren(false);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClipChildren(false);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setClipChildren(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (headersAdapter != null) {
			headersAdapter.release();
			headersAdapter = null;
		}
		if (adapter instanceof StickyGridHeadersBaseAdapter) {
			headersAdapter = new HeadersAdapter((StickyGridHeadersBaseAdapter) adapter);
			super.setAdapter(headersAdapter);
		} else {
			super.setAdapter(adapter);
		}
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		if (listener == null) {
			super.setOnItemClickListener(null);
			return;
		}
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int itemPosition = headersAdapter != null ? headersAdapter.itemIndex(position) : position;
				listener.onItemClick(parent, view, itemPosition, id);
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The rows depend on the column count, which is known only once the grid is measured.
		int columns = getNumColumns();
		if (headersAdapter != null && columns > 0 && columns != headersAdapter.columns) {
			headersAdapter.columns = columns;
			headersAdapter.rebuild();
			headersAdapter.notifyDataSetChanged();
		}
	}

	private class HeadersAdapter extends BaseAdapter {
		private static final int ITEM = 0;
		private static final int HEADER = 1;
		private static final int HEADER_FILLER = 2;
		private static final int ITEM_FILLER = 3;

		final StickyGridHeadersBaseAdapter wrapped;
		int columns = 1;
		private int count = 0;
		private int[] kinds = new int[0];
		/** The wrapped item index (ITEM, ITEM_FILLER) or header index (HEADER, HEADER_FILLER). */
		private int[] indexes = new int[0];

		private final DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				rebuild();
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				rebuild();
				notifyDataSetInvalidated();
			}
		};

		HeadersAdapter(StickyGridHeadersBaseAdapter wrapped) {
			this.wrapped = wrapped;
			wrapped.registerDataSetObserver(observer);
			rebuild();
		}

		void release() {
			wrapped.unregisterDataSetObserver(observer);
		}

		void rebuild() {
			int total = wrapped.getCount();
			int headers = wrapped.getNumHeaders();
			int[] k = new int[total + (2 * headers + 1) * columns];
			int[] ix = new int[k.length];
			int n = 0;
			int item = 0;
			for (int h = 0; h < headers; h++) {
				for (int c = 0; c < columns; c++) {
					k[n] = c == 0 ? HEADER : HEADER_FILLER;
					ix[n++] = h;
				}
				int end = Math.min(total, item + Math.max(0, wrapped.getCountForHeader(h)));
				while (item < end) {
					k[n] = ITEM;
					ix[n++] = item++;
				}
				while (n % columns != 0) {
					k[n] = ITEM_FILLER;
					ix[n++] = item - 1;
				}
			}
			while (item < total) {
				k[n] = ITEM;
				ix[n++] = item++;
			}
			kinds = k;
			indexes = ix;
			count = n;
		}

		int itemIndex(int position) {
			return position >= 0 && position < count && kinds[position] == ITEM ? indexes[position] : INVALID_POSITION;
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return kinds[position] == ITEM ? wrapped.getItem(indexes[position]) : null;
		}

		@Override
		public long getItemId(int position) {
			return kinds[position] == ITEM ? wrapped.getItemId(indexes[position]) : INVALID_ROW_ID;
		}

		@Override
		public boolean hasStableIds() {
			return wrapped.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return kinds[position] == ITEM && wrapped.isEnabled(indexes[position]);
		}

		@Override
		public int getViewTypeCount() {
			return wrapped.getViewTypeCount() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			switch (kinds[position]) {
			case ITEM:
				return wrapped.getItemViewType(indexes[position]);
			case ITEM_FILLER:
				return wrapped.getViewTypeCount() + 1;
			default:
				return wrapped.getViewTypeCount();
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int index = indexes[position];
			int kind = kinds[position];
			if (kind == ITEM) {
				return wrapped.getView(index, convertView, parent);
			}
			Cell cell = convertView instanceof Cell ? (Cell) convertView : new Cell(getContext(), kind != ITEM_FILLER);
			if (kind == ITEM_FILLER) {
				// An invisible copy of the section's last item keeps the row as tall as its items.
				int type = wrapped.getItemViewType(index);
				cell.setContent(wrapped.getView(index, type == cell.contentType ? cell.content() : null, parent), type, false);
			} else {
				cell.setContent(wrapped.getHeaderView(index, cell.content(), parent), -1, kind == HEADER);
			}
			return cell;
		}
	}

	/** Holder of a header (drawn across the whole row) or of an invisible filler. */
	private class Cell extends FrameLayout {
		final boolean spanRow;
		int contentType = -1;

		Cell(Context context, boolean spanRow) {
			super(context);
			this.spanRow = spanRow;
			setClipChildren(false);
		}

		View content() {
			return getChildCount() > 0 ? getChildAt(0) : null;
		}

		void setContent(View view, int type, boolean visible) {
			if (view != content()) {
				removeAllViews();
				if (view != null) {
					if (view.getParent() instanceof ViewGroup) {
						((ViewGroup) view.getParent()).removeView(view);
					}
					addView(view);
				}
			}
			contentType = type;
			if (view != null) {
				view.setVisibility(visible ? VISIBLE : INVISIBLE);
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			View content = content();
			if (!spanRow || content == null) {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				return;
			}
			GridView grid = StickyGridHeadersGridView.this;
			int rowWidth = grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
			if (rowWidth <= 0) {
				rowWidth = MeasureSpec.getSize(widthMeasureSpec);
			}
			content.measure(MeasureSpec.makeMeasureSpec(rowWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), content.getMeasuredHeight());
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			View content = content();
			if (!spanRow || content == null) {
				super.onLayout(changed, left, top, right, bottom);
				return;
			}
			content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
		}
	}
}
