/*
 * Plain holder pairing a numeric city id with its display name.
 */
package at.soltenex.data;

public class CityData {
	public int id;
	public String name;
	
	public CityData(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
