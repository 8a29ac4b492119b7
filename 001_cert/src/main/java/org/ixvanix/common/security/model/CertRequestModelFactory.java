package org.ixvanix.common.security.model;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.ixvanix.common.security.model.Root.AuthorInformation;
import org.ixvanix.common.security.model.Root.BasicInformation;
import org.ixvanix.common.security.model.Root.TestDistributorInformation;
import org.ixvanix.common.security.model.Root.TestDistributorInformation.TestDevices;

/** Makes the parts of the certificate request model and reads and writes it as XML (JAXB). */
public class CertRequestModelFactory {

	private CertRequestModelFactory() {
	}

	public static Root getRoot() {
		return new Root();
	}

	public static BasicInformation getBasicInformation() {
		return new BasicInformation();
	}

	public static AuthorInformation getAuthorInformation() {
		return new AuthorInformation();
	}

	public static TestDistributorInformation getTestDistributorInformation() {
		return new TestDistributorInformation();
	}

	public static TestDevices getTestDevices() {
		return new TestDevices();
	}

	public static void marshalObject(Root root, OutputStream out) throws IOException {
		try {
			Marshaller marshaller = JAXBContext.newInstance(Root.class).createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			marshaller.marshal(root, out);
		} catch (JAXBException e) {
			throw new IOException(e);
		}
	}

	public static Root unmarshal(File file) throws JAXBException {
		return (Root) JAXBContext.newInstance(Root.class).createUnmarshaller().unmarshal(file);
	}
}
