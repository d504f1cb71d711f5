/*
 * Bundles a floor update; each Dynamic* field serves as a holder whose list collects the parsed
 * rows.
 */
package ws.e2m.main.models;

public class DynamicFloor {
	public String Deleted;
	public DynamicBooth dynaBoothList;
	public DynamicFloorMap dynaFloormapList;
	public DynamicMapping dynaMappingList;
	public String LastUpdatedDate;
}
