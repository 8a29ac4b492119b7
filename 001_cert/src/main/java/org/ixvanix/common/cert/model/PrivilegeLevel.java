/*
 * Maps each privilege level to its three CA certificate resources, current, legacy and VD, and
 * picks one either by flags or by device version.
 */
package org.ixvanix.common.cert.model;

import org.eclipse.core.runtime.IPath;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum PrivilegeLevel {
	Public(CertConstant.PUBLIC_CA, CertConstant.LEGACY_PUBLIC_CA, CertConstant.VD_PUBLIC_CA),
	Partner(CertConstant.PARTNER_CA, CertConstant.LEGACY_PARTNER_CA, CertConstant.VD_PARTNER_CA),
	Platform(CertConstant.PLATFORM_CA, CertConstant.LEGACY_PLATFORM_CA, CertConstant.VD_PLATFORM_CA);

	protected final static Logger logger = LoggerFactory.getLogger(PrivilegeLevel.class);

	private IPath CAPath;
	private IPath legacyCAPath;
	private IPath vdCAPath;

	private PrivilegeLevel(IPath CAPath, IPath legacyCAPath, IPath vdCAPath) {
		this.CAPath = CAPath;
		this.legacyCAPath = legacyCAPath;
		this.vdCAPath = vdCAPath;
	}

	public IPath getCAPathInPlugin(boolean bLegacy) {
		return bLegacy ? legacyCAPath : CAPath;
	}

	public IPath getCAPathInPlugin(boolean bLegacy, boolean bTV) {
		// bTV takes precedence; bLegacy matters only when bTV is false.
		return bTV ? vdCAPath : getCAPathInPlugin(bLegacy);
	}

	/**
	 * V0 selects the legacy CA and VD the VD CA, while V1 and V2 fall through to the current CA.
	 */
	public static IPath getCAPathInPlugin(PrivilegeLevel privilege, DeviceVersion deviceVersion) {
		switch(deviceVersion) {
		case V0:
			return privilege.legacyCAPath;
		case VD:
			return privilege.vdCAPath;
		default:
			return privilege.CAPath;
		}
	}
}
