/*
 * Keeps a name list with parallel counts and, when built, reads the asset file names under
 * learn_buttons.
 */
package com.velnolix.papercut.learn;

import android.content.Context;

import java.io.IOException;

class ImageSource {
	Context mContext;
	String[] imageMyChooseName = {"Horse", "Spring", "DoubleXi1", "Lantern", 
			"DoubleXi2", "Butterfly", "DoubleXi3", "XueHua", "TuanHua1", "TuanHua2", 
			 "XiQue", "YuanYang", "Chicken", "Monkey"};
	/**
	 * Matches imageMyChooseName by index, so Horse pairs with 7.
	 */
	int[] imageMyChooseNum = {7, 6, 11, 9, 12, 19, 11, 14, 12, 13, 14, 11, 10, 14};
	String[] buttonsMyChooseName;
	
	public ImageSource(Context context){
		this.mContext = context;
		try {
			this.buttonsMyChooseName = this.mContext.getResources().getAssets().list("learn_buttons");
		} catch (IOException e1) {
			// On failure buttonsMyChooseName stays null.
			e1.printStackTrace();
		}	
	}
}
