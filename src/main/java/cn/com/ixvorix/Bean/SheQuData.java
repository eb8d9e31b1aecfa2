package cn.com.ixvorix.Bean;

import java.util.List;

/**
 * Wraps a list of community entries, each with a name, an int id and a selection flag.
 */
public class SheQuData{
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}
	

		public class Data {
			private String community;
			private int id;
			/**
			 * Public and mutable: SheQuListAdapter treats 0 as unselected and any other value as
			 * selected.
			 */
			public int sel_position;
			public int getId() {
				return id;
			}

			public String getCommunity() {
				return community;
			}
		

	}
}
