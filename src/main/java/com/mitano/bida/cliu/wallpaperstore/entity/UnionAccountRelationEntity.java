/*
 * Manufacturers bound to the account: one Relation per binding, with account name, trader id,
 * trader name and status as strings.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.util.List;

/**
 * 关联账号绑定的厂家
 */
public class UnionAccountRelationEntity extends BaseEntity {
	private List<Relation> relations;	//绑定的厂家

	public static class Relation {
		private String username;		//厂家账号
		private String traderId;		//厂家ID
		private String traderName;		//厂家名称
		/**
		 * Treat both cases as valid: TextUtils.isEmpty(status) || "active".equals(status).
		 */
		private String status;			//状态, 空或active为有效

		public String getUsername() {
			return username;
		}

		public String getTraderId() {
			return traderId;
		}

		public String getTraderName() {
			return traderName;
		}

		public String getStatus() {
			return status;
		}
	}

	public List<Relation> getRelations() {
		return relations;
	}
}
