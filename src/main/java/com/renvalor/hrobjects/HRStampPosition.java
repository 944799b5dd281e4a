/*
 * Maps one row of erm_positions to a stamping position and also acts as its own geofence: a centre
 * from latitude and longitude, plus a radius compared with Android distances in metres. contains
 * tests a point against that circle. getGeoFence exposes the object only when the radius is
 * positive. The DbDao overrides supply SQL strings and bind orders that must agree column for
 * column: COLUMNS fixes the order for select, insert and replace, while the update binds the five
 * data columns before the key. listAll walks the whole table in position_id order and returns
 * separate copies of each row.
 */
package com.renvalor.hrobjects;

import android.content.Context;
import android.location.Location;

import com.renvalor.commoninterfaces.geopoint.IGeoFence;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.geopoint.GeoPoint;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.IHRStamp_Position;

import java.util.ArrayList;
import java.util.List;

/**
 * A stamping position of the company (table erm_positions): a zone around a centre, with the NFC
 * tag placed there when it has one.
 */
public class HRStampPosition extends DbDao implements IHRStamp_Position, IGeoFence
{
	/**
	 * Primary key, and the only parameter of the delete, existence and by-key statements.
	 */
	protected String position_id;
	protected String title;
	protected double latitude;
	protected double longitude;
	protected double radius;
	protected String nfc_tag;

	public HRStampPosition()
	{
		super();
		emptyValues();
	}

	public HRStampPosition(String positionId, String title, double latitude, double longitude, double radius, String nfcTag)
	{
		this();
		this.position_id = positionId;
		this.title = title;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		// A null tag is stored as an empty string, so for a position built this way getNfcTag
		// returns "" rather than null.
		this.nfc_tag = nfcTag == null ? "" : nfcTag;
	}

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		position_id = "";
		title = "";
		latitude = 0;
		longitude = 0;
		radius = 0;
		nfc_tag = "";
	}

	@Override public String getId() { return position_id; }
	@Override public IGeoPoint getCenter() { return new GeoPoint(latitude, longitude); }
	@Override public double getRadius() { return radius; }
	@Override public String getPositionTitle(Context context) { return title; }
	/**
	 * A radius of zero or below means no zone, so getGeoFence returns null and contains returns
	 * false.
	 */
	@Override public boolean hasGeoFence() { return radius > 0; }
	@Override public IGeoFence getGeoFence() { return hasGeoFence() ? this : null; }
	public String getNfcTag() { return nfc_tag; }

	/** @return true when the point lies within the zone */
	public boolean contains(IGeoPoint point)
	{
		// Rejects points the zone cannot judge: no positive radius, a null point, or a point whose
		// isConsistent check fails.
		if (!hasGeoFence() || point == null || !point.isConsistent())
			return false;
		float[] distance = new float[1];
		// Android writes the distance in metres into distance[0]; for example, with radius 50 a
		// distance of 49.8 gives true and 50.3 gives false.
		Location.distanceBetween(latitude, longitude, point.getLatitude(), point.getLongitude(), distance);
		return distance[0] <= radius;
	}

	/** @return all the positions stored */
	public static List<HRStampPosition> listAll(errorInfo ei)
	{
		List<HRStampPosition> list = new ArrayList<>();
		// The same instance is passed to iterateOnSelf on every pass, so its fields are copied
		// into a new object instead of adding the iterator, whose values a later pass may
		// overwrite.
		HRStampPosition iterator = new HRStampPosition();
		while (iterator.iterateOnSelf(ei))
			list.add(new HRStampPosition(iterator.position_id, iterator.title, iterator.latitude, iterator.longitude, iterator.radius, iterator.nfc_tag));
		return list;
	}

	public static String getTableNameSTATIC() { return "erm_positions"; }

	/**
	 * Shared column order for select, insert and replace; bindAllColumns and getDbValues follow it
	 * position for position, so adding a column means changing them and the placeholder counts
	 * together.
	 */
	private static final String COLUMNS = "position_id, title, latitude, longitude, radius, nfc_tag";

	@Override public String getTableName() { return getTableNameSTATIC(); }
	@Override public String getSelectString() { return "select " + COLUMNS + " from " + getTableNameSTATIC() + " "; }
	@Override protected DbDao factoryNew() { return new HRStampPosition(); }

	@Override
	protected boolean bindAllColumns(DbStatement stmt, errorInfo info)
	{
		// Statement bind indexes start at 1 and follow COLUMNS, so the six binds fill the six
		// placeholders of insert and replace.
		stmt.bind(position_id, 1, info);
		stmt.bind(title, 2, info);
		stmt.bind(latitude, 3, info);
		stmt.bind(longitude, 4, info);
		stmt.bind(radius, 5, info);
		stmt.bind(nfc_tag, 6, info);
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo info)
	{
		stmt.bind(position_id, 1, info);
		return true;
	}

	@Override
	protected boolean bindForFullUpdate(DbStatement stmt, errorInfo info)
	{
		// Order follows getUpdateString: the five set columns first, then position_id at 6 for the
		// where clause.
		stmt.bind(title, 1, info);
		stmt.bind(latitude, 2, info);
		stmt.bind(longitude, 3, info);
		stmt.bind(radius, 4, info);
		stmt.bind(nfc_tag, 5, info);
		stmt.bind(position_id, 6, info);
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery stmt, errorInfo info)
	{
		// Query parameters here count from 0, unlike the statement binds above, which start at 1.
		stmt.setParameter(position_id, 0);
		return true;
	}

	@Override
	protected boolean bindFullIterator(DbBaseQuery stmt, errorInfo info) { return true; }

	@Override
	protected void getDbValues(DbBaseQuery qry)
	{
		// Result columns are read by 0-based index in COLUMNS order.
		position_id = qry.getValue(0, position_id);
		title = qry.getValue(1, title);
		latitude = qry.getValue(2, latitude);
		longitude = qry.getValue(3, longitude);
		radius = qry.getValue(4, radius);
		nfc_tag = qry.getValue(5, nfc_tag);
	}

	@Override protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?)"; }
	@Override protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?)"; }
	@Override protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where position_id = ?"; }
	@Override protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set title = ?, latitude = ?, longitude = ?, radius = ?, nfc_tag = ? where position_id = ?"; }
	@Override protected String getSelectByPrimaryKeyString() { return getSelectString() + "where position_id = ?"; }
	@Override protected String getFullIteratorString() { return getSelectString() + "order by position_id"; }
	@Override protected String getExistenceQueryString() { return "select count(*) from " + getTableNameSTATIC() + " where position_id = ?"; }
}
