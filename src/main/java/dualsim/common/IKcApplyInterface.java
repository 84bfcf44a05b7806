package dualsim.common;

/**
 * The logic behind the king card application page.
 */
public interface IKcApplyInterface {
}
