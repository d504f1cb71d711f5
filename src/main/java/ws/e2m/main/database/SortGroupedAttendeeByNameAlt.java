/*
 * Orders GroupedAttendee entries case-insensitively by lastName if sortBy is "1", otherwise by
 * firstName, with no second key: "smith" and "Smith" compare equal whatever the first names are.
 */
package ws.e2m.main.database;

import java.util.Comparator;

import ws.e2m.main.models.GroupedAttendee;

class SortGroupedAttendeeByNameAlt implements Comparator<GroupedAttendee> {
	
	final DataBaseHandler dataBaseHandler;
	final String sortBy;
	
	SortGroupedAttendeeByNameAlt(DataBaseHandler dataBaseHandler, String sortBy){
		this.dataBaseHandler=dataBaseHandler;
		this.sortBy=sortBy;
	}

    public int compare(GroupedAttendee o1, GroupedAttendee o2) {
    	if(sortBy.equalsIgnoreCase("1")){//last, first
    		return o1.lastName.compareToIgnoreCase(o2.lastName);
          } 
          else{//first, last
        	  return o1.firstName.compareToIgnoreCase(o2.firstName);
          } 
    }
}
