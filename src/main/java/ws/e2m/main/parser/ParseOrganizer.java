package ws.e2m.main.parser;

/**
 * Parses the same "OrganizerSet" response as ParseAsmeOrganizer; OrganizerTask reads only
 * organizerList.
 */
public class ParseOrganizer extends ParseAsmeOrganizer {
}
