/*
 * Orders Speaker objects by speakerLastName when sortBy is "1", otherwise by speakerFirstName,
 * both ignoring case; the other field is never compared, and a null name or sortBy throws
 * NullPointerException.
 */
package ws.e2m.main.database;

import java.util.Comparator;

import ws.e2m.main.models.Speaker;

class SortSpeakerByName implements Comparator<Speaker> {
	
	final DataBaseHandler dataBaseHandler;
	final String sortBy;
	
	SortSpeakerByName(DataBaseHandler dataBaseHandler, String sortBy){
		this.dataBaseHandler=dataBaseHandler;
		this.sortBy=sortBy;
	}

    public int compare(Speaker o1, Speaker o2) {
    	if(sortBy.equalsIgnoreCase("1")){//speakerLastName, speakerFirstName
    		return o1.speakerLastName.compareToIgnoreCase(o2.speakerLastName);
          } 
          else{//speakerFirstName, speakerLastName
        	  return o1.speakerFirstName.compareToIgnoreCase(o2.speakerFirstName);
          } 
    }
}
