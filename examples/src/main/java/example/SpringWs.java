package example;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiManager;
import com.intellij.spring.SpringManager;
import com.intellij.spring.contexts.model.SpringModel;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.xml.BeanType;
import com.intellij.spring.model.xml.DomSpringBean;
import com.intellij.spring.ws.actions.generate.patterns.transport.AddEmailTransportBeansAction;
import com.intellij.spring.ws.actions.generate.patterns.transport.AddEmbeddedHttpTransportBeansAction;
import com.intellij.spring.ws.actions.generate.patterns.transport.AddJmsTransportBeansAction;
import com.intellij.spring.ws.actions.generate.patterns.transport.BasicDelegateFrameworkIntegrationAction;
import com.intellij.spring.ws.util.SpringWebServiceJamUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

// Plays the host for Spring Web Services: prints a module's beans, endpoints, schemas and XPath prefixes; --add runs a transport action on a Spring XML file.
public class SpringWs {
  public static void main(String[] args) throws Exception {
    Path dir = Path.of(args[0]).toAbsolutePath().normalize();
    Project project = new Project(dir.getParent());
    Module module = Module.fromDirectory(project, dir);
    for (SpringModel model : SpringManager.getInstance(project).getAllModels(module)) {
      for (SpringBeanPointer bean : model.getAllCommonBeans()) {
        PsiClass beanClass = bean.getBeanClass();
        BeanType beanType = bean.getSpringBean().getClass().getAnnotation(BeanType.class);
        System.out.println("bean " + ((DomSpringBean)bean.getSpringBean()).getXmlTag().getName() + " '" + bean.getName() + "': class "
                           + (beanClass == null ? "(not found)" : beanClass.getQualifiedName()) + (beanType == null ? "" : ", @BeanType " + beanType.value()));
      }
    }
    for (Path source : Files.walk(module.getSourceRoots().get(0)).filter(p -> p.toString().endsWith(".java")).sorted().toList()) {
      for (PsiClass aClass : ((PsiJavaFile)PsiManager.getInstance(project).findFile(new VirtualFile(source))).getClasses()) {
        System.out.println("class " + aClass.getQualifiedName() + (SpringWebServiceJamUtil.isEndpoint(aClass) ? ": endpoint" : ": no endpoint"));
      }
    }
    SpringWebServiceJamUtil.getSchemas(module).forEach((namespace, file) -> System.out.println("schema " + namespace + " -> " + dir.relativize(file.toNioPath())));
    SpringWebServiceJamUtil.getXPathNamespacePrefixes(module).forEach((uri, prefix) -> System.out.println("xpath prefix " + prefix.getStringValue() + " -> " + uri));
    if (args.length == 4 && args[1].equals("--add")) {
      BasicDelegateFrameworkIntegrationAction action = switch (args[2]) {
        case "email" -> new AddEmailTransportBeansAction();
        case "jms" -> new AddJmsTransportBeansAction();
        default -> new AddEmbeddedHttpTransportBeansAction();
      };
      PsiFile file = PsiManager.getInstance(project).findFile(new VirtualFile(Path.of(args[3])));
      AnActionEvent event = new AnActionEvent(project, new Presentation(), Map.of(CommonDataKeys.PSI_FILE.getName(), file));
      action.update(event);
      action.actionPerformed(event);
      System.out.println(action.getClass().getSimpleName() + " (icon " + (event.getPresentation().getIcon() != null) + "), module libraries now: " + module.getLibraries());
      System.out.println(Files.readString(Path.of(args[3])));
    }
  }
}
