// Stand-in for the maker's API gateway client (outside code): marks a request or response object; a request object carries
// API_NAME, VERSION, NEED_ECODE, NEED_SESSION and its other fields are the request's params.
package mtopsdk.mtop.domain;

public interface IMTOPDataObject {
}
