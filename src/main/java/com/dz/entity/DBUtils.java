package com.dz.entity;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;
import org.hibernate.query.NativeQuery;
import org.hibernate.query.Query;

/**
 * Static helpers that each run one statement in its own transaction on the factory's current
 * session, committing before they return, or rolling back when the statement throws.
 */
public class DBUtils {
	static SessionFactory factory;
	static{
		Configuration cfg = new Configuration();
		cfg=cfg.configure();
		// Built once when the class loads, from the default configure() resource
		// (hibernate.cfg.xml on the classpath); any failure here makes the class unusable.
		factory = cfg.buildSessionFactory();
	}
	public static int executeUpdate(String sql, Object... params){
		Session session = factory.getCurrentSession();
		Transaction tx = session.beginTransaction();
		try {
			NativeQuery query = session.createSQLQuery(sql);
			// each ? of the statement takes the next of params
			for (int p = 0; p < params.length; p++) {
				query.setParameter(p + 1, params[p]);
			}
			// Returns the number of rows the native statement affected.
			int i = query.executeUpdate();
			tx.commit();
			return i;
		} catch (RuntimeException e) {
			tx.rollback();
			throw e;
		}
	}
	public static List executeSqlQuery(String sql){
		Session session = factory.getCurrentSession();
		Transaction tx = session.beginTransaction();
		try {
			NativeQuery query = session.createSQLQuery(sql);
			List list = query.list();
			tx.commit();
			return list;
		} catch (RuntimeException e) {
			tx.rollback();
			throw e;
		}
	}
	public static Object executeUniqueQuery(String sql){
		Session session = factory.getCurrentSession();
		Transaction tx = session.beginTransaction();
		try {
			NativeQuery query = session.createSQLQuery(sql);
			// Null when no row matches; Hibernate throws if more than one row comes back.
			Object i = query.uniqueResult();
			tx.commit();
			return i;
		} catch (RuntimeException e) {
			tx.rollback();
			throw e;
		}
	}
	public static void save(Object o){
		Session session = factory.getCurrentSession();
		Transaction tx = session.beginTransaction();
		try {
			session.save(o);
			tx.commit();
		} catch (RuntimeException e) {
			tx.rollback();
			throw e;
		}
	}
	public static void update(Object o){
		Session session = factory.getCurrentSession();
		Transaction tx = session.beginTransaction();
		try {
			session.update(o);
			tx.commit();
		} catch (RuntimeException e) {
			tx.rollback();
			throw e;
		}
	}
	public static List query(String hql,int maxResults){
		Session session = factory.getCurrentSession();
		Transaction tx = session.beginTransaction();
		try {
			Query query = session.createQuery(hql);
			// Caps the number of HQL rows returned, e.g. 1 gives at most one entity.
			query.setMaxResults(maxResults);
			List list = query.list();
			tx.commit();
			return list;
		} catch (RuntimeException e) {
			tx.rollback();
			throw e;
		}
	}
}
