/*
 * Filters a list of IFilterable items by a typed constraint, using Android's Filter machinery. The
 * constraint is split into per-field parts, and each part narrows the survivors of the previous
 * one against the same-index field of each item's filter target. FilterPolicy decides whether a
 * part is split further into words and whether prefix matches come first. The last constraint is
 * kept so reapplyFilter can rerun it.
 */
package com.renvalor.zcontrolslib.adapters.filters;

import android.widget.Filter;

import com.renvalor.commoninterfaces.adapters.IFilterable;
import com.renvalor.commonobjects.string.StringUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class ZFilter<T extends IFilterable> extends Filter {

	public static class FilterPolicy {

		private boolean orderStartMatchesBefore;
		private boolean tokenizeConstraint;
		private String tokenizer;

		public FilterPolicy() {
			orderStartMatchesBefore = true;
			tokenizeConstraint = false;
			tokenizer = "";
		}

		public FilterPolicy setOrderStartMatchesBefore(boolean value) {
			orderStartMatchesBefore = value;
			return this;
		}

		public FilterPolicy resetTokenizer() {
			tokenizer = "";
			return this;
		}

		public FilterPolicy setTokenizeConstraints(boolean value) {
			tokenizeConstraint = value;
			return this;
		}

		public FilterPolicy addTokenizer(String value) {
			tokenizer += value;
			return this;
		}

		/**
		 * Yields the same values as the no-argument constructor.
		 */
		public static FilterPolicy getDefault() {
			return new FilterPolicy()
					.setOrderStartMatchesBefore(true)
					.setTokenizeConstraints(false)
					.resetTokenizer()
					.addTokenizer("");
		}
	}

	/**
	 * Callback interface for items filtered.
	 */
	public interface OnItemsFilteredListener<T> {

		/**
		 * Gets the event of items filtered.
		 *
		 * @param filtered the filtered items.
		 */
		void onItemsFiltered(List<T> filtered);
	}

	/**
	 * StringTokenizer in performFiltering treats each character, '|' and '&', as a delimiter of
	 * its own, while getFilterTarget passes the whole string to StringUtilities.split.
	 */
	private static final String AND_SEPARATOR = "|&&|";
	public static final String MISSING_CONSTRAINT = "[null]";

	private List<T> originalItems;

	/**
	 * getPolicy returns this very instance, so changes to it take effect on the next filtering.
	 */
	private FilterPolicy policy = FilterPolicy.getDefault();

	public List<T> getOriginalItems() {
		return originalItems;
	}

	public void setOriginalItems(List<T> originalItems) {
		this.originalItems = originalItems;
	}

	public FilterPolicy getPolicy() {
		return policy;
	}

	private OnItemsFilteredListener<T> onItemsFilteredListener;
	private CharSequence constraint;

	/**
	 * Sets on items filtered listener.
	 *
	 * @param newListener the new listener.
	 */
	public void setOnItemsFilteredListener(OnItemsFilteredListener<T> newListener) {
		onItemsFilteredListener = newListener;
	}

	@Override
	protected FilterResults performFiltering(CharSequence text) {
		FilterResults results = new FilterResults();
		if (text != null) {
			text = text.toString().trim();
		}
		constraint = text;
		if (text != null && text.length() > 0) {
			final StringTokenizer tokenizer = new StringTokenizer(text.toString(), AND_SEPARATOR);
			List<T> currentList = new ArrayList<>(originalItems);
			List<T> newList;
			// This is the field index of the current part. For example, "ab|&&|[null]|&&|cd"
			// yields ab, [null] and cd, so ab filters field 0, [null] is skipped but still counts,
			// and cd filters field 2.
			int ft = 0;
			boolean filterApplied = false;
			while (tokenizer.hasMoreTokens()) {
				String newToken = tokenizer.nextToken();
				if (!StringUtilities.isEmpty(newToken) && !newToken.equals(MISSING_CONSTRAINT)) {
					filterApplied = true;
					newList = new ArrayList<>();
					filterOne(newToken, ft, newList, currentList);
					// Each part filters only the survivors of the previous one, so parts combine
					// as AND.
					currentList = newList;
				}
				ft++;
			}
			// If every part was skipped, the full original list is returned instead of an empty
			// one.
			if (filterApplied) {
				results.values = currentList;
				results.count = currentList.size();
			} else {
				// Implies no text has been found
				results.count = originalItems != null ? originalItems.size() : 0;
				results.values = originalItems;
			}
		} else {
			// Implies no text has been found
			results.count = originalItems != null ? originalItems.size() : 0;
			results.values = originalItems;
		}
		return results;
	}

	/**
	 * Filters the source list by the given text.
	 *
	 * @param text   the text to match
	 * @param fdx    index of property to filter (@see getFilterTarget).
	 * @param dest   the list where results are put.
	 * @param source the list to filter.
	 */
	private void filterOne(CharSequence text, int fdx, List<T> dest, List<T> source) {

		String[] tokens;
		if (policy.tokenizeConstraint) {
			tokens = StringUtilities.split(text.toString(), policy.tokenizer);
		} else {
			tokens = new String[]{text.toString()};
		}

		if (originalItems != null) {
			List<T> copyList = new ArrayList<>(source);
			// Items whose field starts with any token, case-insensitively, are added first and
			// removed from copyList, so the next pass cannot add them again. With token jo over
			// John and Majo, John comes first and Majo follows from the next pass.
			if (policy.orderStartMatchesBefore) {
				Iterator<T> iterator = copyList.iterator();
				while (iterator.hasNext()) {
					T item = iterator.next();
					for (String token : tokens) {
						String lstr = token.toLowerCase();
						if (getFilterTarget(item, fdx).toLowerCase().startsWith(lstr)) {
							if (!dest.contains(item)) {
								dest.add(item);
							}
							iterator.remove();
							break;
						}
					}
				}
			}
			// The second pass keeps items whose field contains every token, case-insensitively.
			for (T item : copyList) {
				boolean containsAll = true;
				for (String token : tokens) {
					String lstr = token.toLowerCase();
					if (!getFilterTarget(item, fdx).toLowerCase().contains(lstr)) {
						containsAll = false;
						break;
					}
				}
				if (containsAll) {
					dest.add(item);
				}
			}
		}
	}

	private String getFilterTarget(T filterable, int fdx) {
		// A field index beyond the item's parts reads as an empty string, which no non-empty token
		// matches.
		String[] tokens = StringUtilities.split(filterable.getFilterTarget(), AND_SEPARATOR);
		if (tokens.length > fdx) {
			return tokens[fdx];
		} else {
			return "";
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
		// Results are dropped when no listener is set.
		if (onItemsFilteredListener != null) {
			onItemsFilteredListener.onItemsFiltered((ArrayList<T>) filterResults.values);
		}
	}

	public boolean hasCurrentConstraint() {
		return constraint != null && !constraint.toString().isEmpty();
	}

	public String getCurrentConstraint() {
		return constraint == null ? null : constraint.toString();
	}

	/**
	 * Reruns filtering with the stored trimmed constraint, e.g. after setOriginalItems or a policy
	 * change.
	 */
	public void reapplyFilter() {
		filter(getCurrentConstraint());
	}
}
