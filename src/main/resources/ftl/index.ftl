<#ftl output_format="HTML">
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Patents</title></head>
<body>
<h1>Patents</h1>
<ul>
<#list patentListMap.rsData as patent>
<li><a href="${patent.htmlahref}">${patent.numApplication}</a> ${patent.title}</li>
</#list>
</ul>
</body>
</html>
