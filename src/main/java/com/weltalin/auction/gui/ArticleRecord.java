package com.weltalin.auction.gui;

import com.weltalin.tools.sql.model.Model;

public class ArticleRecord {
	private Model model;
	private final Article handle;
	/**
	 * Shares the other record's model and copies the field values into this record's own final
	 * handle.
	 */
	public void copyFrom(ArticleRecord other) {
		model = other.getModel();
		handle.copyFrom(other.getHandle());
	}
	/**
	 * Identity depends only on the model key, and the handle is ignored. Records without a model
	 * are equal to each other and all hash to 31, as do records whose model has no key.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((model == null || model.getKey() == null) ? 0 : model.getKey().hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ArticleRecord other = (ArticleRecord) obj;
		if (model == null) {
			if (other.model != null)
				return false;
		} else{
			if(model.getKey() == null || other.model == null)
				return false;
			if (!model.getKey ().equals(other.model.getKey()))
				return false;
		}
		return true;
	}
	public void setModel(Model model) {
		this.model = model;
	}
	public ArticleRecord(Article handle, Model model) {
		super();
		this.handle = handle;
		this.model = model;
	}
	public Article getHandle() {
		return handle;
	}
	public Model getModel() {
		return model;
	}

	
}
