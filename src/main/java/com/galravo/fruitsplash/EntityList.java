/*
 * A named ArrayList of PointList elements that adds no behaviour of its own.
 */
package com.galravo.fruitsplash;

import java.util.ArrayList;

public class EntityList extends ArrayList<PointList> {};
