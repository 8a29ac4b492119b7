package org.ixvanix.common.security.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The certificate request and registration XML (root element "root"): the developer's basic
 * information, the author's certificate (request) and the test distributor's devices and
 * certificate (request); a certificate is the Base64 body of its PEM file.
 */
@XmlRootElement(name = "root")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "basicInformation", "authorInformation", "testDistributorInformation" })
public class Root {

	@XmlElement(name = "basic-information")
	protected BasicInformation basicInformation;
	@XmlElement(name = "author-information")
	protected AuthorInformation authorInformation;
	@XmlElement(name = "test-distributor-information")
	protected TestDistributorInformation testDistributorInformation;

	public BasicInformation getBasicInformation() {
		return basicInformation;
	}

	public void setBasicInformation(BasicInformation basicInformation) {
		this.basicInformation = basicInformation;
	}

	public void setAuthorInformation(AuthorInformation authorInformation) {
		this.authorInformation = authorInformation;
	}

	public TestDistributorInformation getTestDistributorInformation() {
		return testDistributorInformation;
	}

	public void setTestDistributorInformation(TestDistributorInformation testDistributorInformation) {
		this.testDistributorInformation = testDistributorInformation;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(propOrder = { "emailAddr", "developerType", "grantedPrivilege", "authorKeyType" })
	public static class BasicInformation {

		@XmlElement(name = "email-addr")
		protected String emailAddr;
		@XmlElement(name = "developer-type")
		protected DeveloperType developerType;
		@XmlElement(name = "granted-privilege")
		protected GrantedPrivilege grantedPrivilege;
		@XmlElement(name = "author-key-type")
		protected String authorKeyType;

		public String getEmailAddr() {
			return emailAddr;
		}

		public void setEmailAddr(String emailAddr) {
			this.emailAddr = emailAddr;
		}

		public DeveloperType getDeveloperType() {
			return developerType;
		}

		public void setDeveloperType(DeveloperType developerType) {
			this.developerType = developerType;
		}

		public GrantedPrivilege getGrantedPrivilege() {
			return grantedPrivilege;
		}

		public void setGrantedPrivilege(GrantedPrivilege grantedPrivilege) {
			this.grantedPrivilege = grantedPrivilege;
		}

		public String getAuthorKeyType() {
			return authorKeyType;
		}

		public void setAuthorKeyType(String authorKeyType) {
			this.authorKeyType = authorKeyType;
		}
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	public static class AuthorInformation {

		protected String certificate;

		public void setCertificate(String certificate) {
			this.certificate = certificate;
		}
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(propOrder = { "testDevices", "certificate" })
	public static class TestDistributorInformation {

		@XmlElement(name = "test-devices")
		protected TestDevices testDevices;
		protected String certificate;

		public TestDevices getTestDevices() {
			return testDevices;
		}

		public void setTestDevices(TestDevices testDevices) {
			this.testDevices = testDevices;
		}

		public void setCertificate(String certificate) {
			this.certificate = certificate;
		}

		@XmlAccessorType(XmlAccessType.FIELD)
		public static class TestDevices {

			@XmlElement(name = "test-device")
			protected List<String> testDevice = new ArrayList<String>();

			/** The live list of the DUIDs. */
			public List<String> getTestDevice() {
				return testDevice;
			}
		}
	}
}
