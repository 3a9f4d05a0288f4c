package com.pelderen.livewallpaper;

/**
 * This class must be used with the <b>filterValues(...)</b> method.<br>
 * The method used this class's attributes to filter out an array of integers and then returns only those associated to a specific filter.
 */
public class ThresholdEntry {
	
	/**
	 * filterValues compares threshold against its value and returns index.
	 */
	public int threshold;
	public int index;
	
	public ThresholdEntry(int threshold, int index){
		this.threshold = threshold;
		this.index = index;
	}
}
