package renvanix.system.adapter;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import renvanix.dataset.DataSetUtil;

/**
 * The smallest servlets standing in for a deployer's own: one behind AdapterFilter, one using DataSetUtil.
 */
public class DeployerServlets {

	/** adds "seen" to the Map the AdapterFilter hands over in WQ_VALUE_DATA */
	public static class Filtered extends HttpServlet {
		/**
		 * Nothing is written here. The test's reply still carries "seen", so the reply is built
		 * from this Map after the servlet returns.
		 */
		protected void service(HttpServletRequest request, HttpServletResponse response) {
			Map data = (Map) request.getAttribute("WQ_VALUE_DATA");
			data.put("seen", "yes");
			request.setAttribute("WQ_VALUE_DATA", data);
		}
	}

	/** reads the request with DataSetUtil and writes it back */
	public static class DataSet extends HttpServlet {
		protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
			try {
				Map data = DataSetUtil.read(request);
				DataSetUtil.mapToXml(request, response, data, true);
			} catch (Exception e) {
				// Wrapping turns any read or write failure into a ServletException, which the
				// tests see as a 500.
				throw new ServletException(e);
			}
		}
	}

	/** a bean named by a bean definition */
	public static class Row {
		/**
		 * The fields are primitives, so absent values read as 0, 0.0 and false. An int c cannot
		 * take 2.5.
		 */
		private int c;
		private double rate;
		private boolean active;
		private String note;

		public int getC() {
			return c;
		}

		public void setC(int c) {
			this.c = c;
		}

		public double getRate() {
			return rate;
		}

		public void setRate(double rate) {
			this.rate = rate;
		}

		public boolean isActive() {
			return active;
		}

		public void setActive(boolean active) {
			this.active = active;
		}

		public String getNote() {
			return note;
		}

		public void setNote(String note) {
			this.note = note;
		}
	}
}
