/*
 * Immutable holder of a package name and a component name, fixed at construction.
 */
package syrebex;

/** App启动记录 */
public final class AppStartRecord {

	/** 包名 */
	public final String packageName;
	/** 组件名称 */
	public final String componentName;

	public AppStartRecord(String packageName, String componentName) {
		this.packageName = packageName;
		this.componentName = componentName;
	}
}
