/*
 * An HttpPost whose getMethod reports DELETE, so a DELETE request can carry an entity such as a
 * form body.
 */
package org.ixvanix.common.rest.run;

import java.net.URI;

import org.apache.http.client.methods.HttpPost;

public class RestHttpDelete extends HttpPost {
	public RestHttpDelete() {
		super();
	}
	
	public RestHttpDelete(URI uri){
		super(uri);
	}
	
	public RestHttpDelete(String uri){
		super(uri);
	}
	
	@Override
	public String getMethod(){
		return "DELETE";
	}
}
