/*
 * Compares GroupedAttendee entries on lastName when sortBy equalsIgnoreCase "1" and on firstName
 * for every other value; equal keys return 0, so their order is left to the sort that uses this
 * comparator.
 */
package ws.e2m.main.database;

import java.util.Comparator;

import ws.e2m.main.models.GroupedAttendee;

class SortGroupedAttendeeByName implements Comparator<GroupedAttendee> {
	
	final DataBaseHandler dataBaseHandler;
	final String sortBy;
	
	SortGroupedAttendeeByName(DataBaseHandler dataBaseHandler, String sortBy){
		this.dataBaseHandler=dataBaseHandler;
		this.sortBy=sortBy;
	}

    public int compare(GroupedAttendee o1, GroupedAttendee o2) {
    	if(sortBy.equalsIgnoreCase("1")){
    		return o1.lastName.compareToIgnoreCase(o2.lastName);
          } 
          else{
        	  return o1.firstName.compareToIgnoreCase(o2.firstName);
          } 
    }
}
