/*
 * Makes an oil-painting look by copying, into each inner pixel, a pixel picked at a random
 * diagonal offset down and to the right, then builds a new RGB_565 bitmap from the changed array.
 */
package com.selnolix.imagefilter.api;

import android.graphics.Bitmap;

import java.util.Random;

public class OilFilter {
	
	public static Bitmap changeToOil(Bitmap bitmap){
		
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		
		int model = 4;
		int newColor = 0;
		int start = 1;
		
		final Random random = new Random();
		
		int x = width - model;
		int y = height - model;
		
		// 用右下方随机邻近像素替换当前像素，形成油画效果
		while(x > start){
			y = height - model;
			while(y > start){
				// rand is 0 to 3, and x and y start at size minus 4, so x+rand and y+rand stay at
				// most size minus 1 and the index stays in range.
				final int rand = random.nextInt(100000000) % model;
				newColor = pixels[(x + rand) + (y + rand) * width];
				pixels[x + y * width] = newColor;
				
				y--;
			}
			
			x--;
		}
		
		Bitmap img = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		img.setPixels(pixels, 0, width, 0, 0, width, height);
		
		return img;
	}

}
