/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.brarorio.redcat.tourguide.datebean;

public class MainDateBean {
}
