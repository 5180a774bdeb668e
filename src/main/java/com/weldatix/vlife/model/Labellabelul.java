package com.weldatix.vlife.model;

import java.io.Serializable;
import java.util.ArrayList;

import com.weldatix.vlife.model.card.MerchantLabel;

import lombok.Getter;
import lombok.Setter;

/**
 * A merchant the user labelled, with the labels given (Label.getLabel).
 */
public class Labellabelul implements Serializable {

	private static final long serialVersionUID = 1L;
	@Getter@Setter private int merid;
	@Getter@Setter private String mername;
	@Getter@Setter private String addtime;
	@Getter@Setter private ArrayList<MerchantLabel> label;

}
