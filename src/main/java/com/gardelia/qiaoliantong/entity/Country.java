package com.gardelia.qiaoliantong.entity;

/**
 * Country of the last location fix, kept in LocationData.
 */
public class Country {
}
