/*
 * Maps an association from a location key (company, country, city, customer office) to a geo
 * group, read from protobuf or database rows, and resolves the geo group for a travel destination.
 * City, country, customer office and geo group rows are loaded lazily by primary key and cached in
 * fields once a load succeeds. listGeoGroup builds a filtered select over the association table
 * and collects the geo group of each matching row. geoGroupFromReportTravel tries customer office,
 * then city, then country-wide matches and returns the first geo group found.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravel;
import com.renvalor.hrinterfaces.IHRCustomerOffice;
import com.renvalor.hrobjects.HRCity;
import com.renvalor.hrobjects.HRCountry;
import com.renvalor.hrobjects.HRCustomerOffice;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportTravel;
import com.renvalor.hrobjects.dao.HTRGeoGroupAssocRecordDAO;
import com.renvalor.hrprotobuf.htr.HrHtrData;

import java.util.ArrayList;
import java.util.List;

public class HTRGeoGroupAssoc extends HTRGeoGroupAssocRecordDAO{

	/**
	 * Lazy caches for the getters below; each stays null until its primary-key load succeeds.
	 */
	private HRCity city;
	private HRCountry country;
	private HRCustomerOffice customer;
	private HRGeoGroupHTR geo_group;
	
	@Override
	public DbDao factoryNew() {
		return new HTRGeoGroupAssoc();
	}

	
    /**
     * All key parts are trimmed; the customer office key is nested two levels deep. listGeoGroup
     * treats entries with an empty city_id as country-wide.
     */
    private void SetKeyFromProto(HrHtrData.HTRGeoGroupAssocIdent oCR) {
    	company_id = oCR.getCompanyId().trim();
    	country_id = oCR.getCountryId().trim();
    	city_id = oCR.getCityId().trim();
    	customer_company_id = oCR.getCustomerOfficeId().getCustomerId().getCompanyId().trim();	
    	customer_id = oCR.getCustomerOfficeId().getCustomerId().getCustomerId().trim();
    	office_id = oCR.getCustomerOfficeId().getOfficeId().trim();
	}

	private void SetDataFromProto(HrHtrData.HTRGeoGroupAssocData  data) {
		geo_group_company_id = data.getGeoGroupId().getCompanyId().trim();
		geo_group_id = data.getGeoGroupId().getGeoGroupId();
	}
	
	/**
	 * Fills the key columns first, then the geo group reference.
	 */
	public void fromProto(com.renvalor.hrprotobuf.htr.HrHtrData.HTRGeoGroupAssocRecord record) {
		SetKeyFromProto(record.getKey());
		SetDataFromProto(record.getData());
	}



	/**
	 * Unlike the other getters, this loads even when the key is empty. On a failed load the cache
	 * stays null and the error is reported, so a later call tries again; once cached, error is
	 * left untouched.
	 */
	public HRGeoGroupHTR getGeoGroup(errorInfo error) {
		if (geo_group == null) {
			HRGeoGroupHTR geoGroupLoad = new HRGeoGroupHTR();
			geoGroupLoad.emptyValues();
			geoGroupLoad.setCompanyId(getGeoGroupCompanyId());
			geoGroupLoad.setGeoGroupId(getGeoGroupId());
			geoGroupLoad.getByPrimaryKey(error);
			if (error.isAllOk()) {
				geo_group = geoGroupLoad;
			}
		}
		return geo_group;
	}




	/**
	 * With an empty office id nothing is loaded and null is returned without touching error; a
	 * failed load leaves the cache null for a retry.
	 */
	public HRCustomerOffice getCustomerOffice(errorInfo error) {
		if (customer == null && !StringUtilities.isEmpty(getOfficeId()) ) {
			HRCustomerOffice customerLoad = new HRCustomerOffice();
			customerLoad.emptyValues();
			customerLoad.setCompanyId(getCustomerCompanyId());
			customerLoad.setCustomerId(getCustomerId());
			customerLoad.setOfficeId(getOfficeId());
			customerLoad.getByPrimaryKey(error);
			if (error.isAllOk()) {
				customer = customerLoad;
			}
		}
		return customer;
	}




	/**
	 * With an empty country id null is returned and error is untouched; a failed load leaves the
	 * cache null.
	 */
	public HRCountry getCountry(errorInfo error) {
		if (country == null && !StringUtilities.isEmpty(getCountryId()) ) {
			HRCountry countryLoad = new HRCountry();
			countryLoad.emptyValues();
			countryLoad.setCountryId(getCountryId());
			countryLoad.getByPrimaryKey(error);
			if (error.isAllOk()) {
				country = countryLoad;
			}
		}
		return country;
	}




	/**
	 * Cities are keyed by country and city id together, so both must be set; an empty city id
	 * returns null without a load.
	 */
	public HRCity getCity(errorInfo error) {
		if (city == null && !StringUtilities.isEmpty(getCityId()) ) {
			HRCity cityLoad = new HRCity();
			cityLoad.emptyValues();
			cityLoad.setCountryId(getCountryId());
			cityLoad.setCityId(getCityId());
			cityLoad.getByPrimaryKey(error);
			if (error.isAllOk()) {
				city = cityLoad;
			}
		}
		return city;
	}


	/**
	 * Each non-null filter appends its condition and binds its values in the same order from index
	 * 0. Example: office null, city null, country set gives company_id = ? and country_id = ? and
	 * city_id = '' with the company at index 0 and the country at index 1.
	 */
	public static List<HRGeoGroupHTR> listGeoGroup(String companyId,IHRCustomerOffice ihrCustomerOffice,String cityName,String countryName, errorInfo error) {
		int paramIdx = 0;
		List<HRGeoGroupHTR> ret = new ArrayList<>();
		DbIteratorContainer cont = new DbIteratorContainer();
		StringBuilder sqlString = new StringBuilder();
		sqlString.append("select *");
		sqlString.append("\nfrom ").append(getTableNameSTATIC());
		sqlString.append("\nwhere ").append("company_id = ?");
		if (ihrCustomerOffice != null) {
			sqlString.append(" and customer_company_id = ? and customer_id = ? and office_id = ?");
		 }
		if (cityName != null) {
			sqlString.append(" and city_id = ?");
		 }
		if (countryName != null) {
			sqlString.append(" and country_id = ?");
			if (cityName == null) {//without a city, only country-wide entries match  
				sqlString.append(" and city_id = ''");	
			}
		 
		 }
		DbQuery stmtSelect  = cont.getStmtIterate();
		stmtSelect.setSqlString(sqlString.toString());
		stmtSelect.setParameter(companyId,paramIdx++);
		
		if (ihrCustomerOffice != null) {
			stmtSelect.setParameter(ihrCustomerOffice.getIdent().getCustomerId().getCompanyId(),paramIdx++);
			stmtSelect.setParameter(ihrCustomerOffice.getIdent().getCustomerId().getCustomerId(),paramIdx++);
			stmtSelect.setParameter(ihrCustomerOffice.getIdent().getOfficeId(),paramIdx++);
		}
		if (cityName != null) {
			stmtSelect.setParameter(cityName,paramIdx++);
		}

		if (countryName != null) {
			stmtSelect.setParameter(countryName,paramIdx++);
		}
		
		stmtSelect.open(error);
		if (error.isAllOk()) {
			HTRGeoGroupAssoc nextEntry = new HTRGeoGroupAssoc();
			while (error.isAllOk()) {
				// iterateOnNew returns a new object per row, or null after the last one; each
				// match costs one more primary-key read through getGeoGroup. The loop ends at the
				// end of the rows or at the first error.
				nextEntry = (HTRGeoGroupAssoc) nextEntry.iterateOnNew(cont, error);
				if (nextEntry != null) {
					ret.add(nextEntry.getGeoGroup(error));
				} else {
					break;
				}
			}
		}
		return ret;
	}
	
	
	public static List<HRGeoGroupHTR> listGeoGroup(String companyId,IHRCustomerOffice ihrCustomerOffice, errorInfo error) {
		return listGeoGroup(companyId,ihrCustomerOffice,null,null,error);
	}
	
	public static List<HRGeoGroupHTR> listGeoGroup(String companyId,String cityName,String countryName, errorInfo error) {
		return listGeoGroup(companyId,null,cityName,countryName,error);
	}
	
	
	/**
	 * With no city the query adds city_id = '', so only country-wide entries match.
	 */
	public static List<HRGeoGroupHTR> listGeoGroup(String companyId,String countryName, errorInfo error) {
		return listGeoGroup(companyId,null,null,countryName,error);
	}



	/**
	 * obj must be an HTRReportTravel, otherwise the cast throws. Returns null when no level
	 * matches; the company comes from the employee ident.
	 */
	public static HRGeoGroupHTR geoGroupFromReportTravel(IHTRTravel obj,errorInfo error) {
		HRGeoGroupHTR ret = null;
		String companyId = ((HTRReportTravel)obj).getEmpIdent().getCompanyId();

		if (obj.getDestinationPoint().getCustomerOffice() != null) {
			List<HRGeoGroupHTR> list1 = listGeoGroup(companyId,obj.getDestinationPoint().getCustomerOffice(),error);
			if (!list1.isEmpty()) {
				ret = list1.get(0);
			}
		}
		//no customer office specific geo_group: try the city specific one (first match is taken) 
		if (ret == null) {
			// A null city id turns this into the same query as the country-wide fallback below.
			List<HRGeoGroupHTR> list2 = listGeoGroup(companyId,obj.getDestinationPoint().getCityId(),obj.getDestinationPoint().getCountryId(),error);
			if (!list2.isEmpty()) {
				ret = list2.get(0);   
			}
		}

		//no city specific geo_group: try the country wide one (first match is taken)
		if (ret == null) {
			List<HRGeoGroupHTR> list3 = listGeoGroup(companyId,obj.getDestinationPoint().getCountryId(),error);
			if (!list3.isEmpty()) {
				ret = list3.get(0);
			} 
		}
		
		return ret;
	}
	
	
	


}
