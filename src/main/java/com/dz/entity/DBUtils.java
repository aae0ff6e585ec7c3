package com.dz.entity;

import java.util.List;
import java.util.function.Function;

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
	// runs work on the current session in a transaction of its own: commits what it did, or rolls
	// back and rethrows when it throws
	private static <T> T inTransaction(Function<Session, T> work){
		Session session = factory.getCurrentSession();
		Transaction tx = session.beginTransaction();
		try {
			T result = work.apply(session);
			tx.commit();
			return result;
		} catch (RuntimeException e) {
			tx.rollback();
			throw e;
		}
	}
	public static int executeUpdate(String sql, Object... params){
		return inTransaction(session -> {
			NativeQuery query = session.createSQLQuery(sql);
			// each ? of the statement takes the next of params
			for (int p = 0; p < params.length; p++) {
				query.setParameter(p + 1, params[p]);
			}
			// Returns the number of rows the native statement affected.
			return query.executeUpdate();
		});
	}
	public static List executeSqlQuery(String sql){
		return inTransaction(session -> {
			NativeQuery query = session.createSQLQuery(sql);
			return query.list();
		});
	}
	public static Object executeUniqueQuery(String sql){
		return inTransaction(session -> {
			NativeQuery query = session.createSQLQuery(sql);
			// Null when no row matches; Hibernate throws if more than one row comes back.
			return query.uniqueResult();
		});
	}
	public static void save(Object o){
		inTransaction(session -> session.save(o));
	}
	public static void update(Object o){
		inTransaction(session -> {
			session.update(o);
			return null;
		});
	}
	public static List query(String hql,int maxResults){
		return inTransaction(session -> {
			Query query = session.createQuery(hql);
			// Caps the number of HQL rows returned, e.g. 1 gives at most one entity.
			query.setMaxResults(maxResults);
			return query.list();
		});
	}
}
